package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import love.yinlin.data.Data

internal suspend inline fun <reified O1, reified O2, reified O3, reified O4> handlePostResponse(
    response: HttpResponse,
    context: CoroutineContext,
    noinline block: suspend (O1, O2, O3, O4) -> Unit
): Data<Unit> {
    return when(response.status) {
        // Only 200 reads the body; decoding and the block run in the given context.
        HttpStatusCode.OK -> withContext(context) {
            readPostBody(response, block)
        }
        // 202 counts as a failure, with the response body text as its message.
        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        // Carries the time elapsed between the request and response timestamps.
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
