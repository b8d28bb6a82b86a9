package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

// Maps the response status to a result; only OK responses are parsed and handed to the block.
suspend inline fun <reified T1 : Any, reified T2 : Any, reified T3 : Any, reified T4 : Any, reified T5 : Any?> internalFormCallback(
    response: HttpResponse,
    context: CoroutineContext,
    noinline block: suspend (T1, T2, T3, T4, T5) -> Unit,
): Data<Unit> = when (response.status) {
    // Only OK reaches the block; parsing and the block both run in the given context.
    HttpStatusCode.OK -> withContext(context) { formParseBody(response, block) }
    // Accepted carries its failure message as the body text.
    HttpStatusCode.Accepted -> Data.Failure(exception = FailureException(response.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(exception = UnauthorizedException("Unauthorized: 登录验证已过期"))
    // Elapsed millis are the response timestamp minus the request timestamp, e.g. 1500 - 1000 =
    // 500.
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(exception = RequestTimeoutException(millis = response.responseTime.timestamp - response.requestTime.timestamp))
    else -> Data.Failure(exception = IllegalArgumentException("Unknown Error: 未知错误"))
}
