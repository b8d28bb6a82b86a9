package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import love.yinlin.data.Data

/**
 * Only 200 reads the body, switching to context first; every other status returns a Data.Failure
 * without decoding JSON.
 */
suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> handlePostResponse(
    response: HttpResponse, context: CoroutineContext,
    noinline block: suspend (O1, O2, O3, O4, O5) -> Unit
): Data<Unit> = when (response.status) {
    HttpStatusCode.OK -> withContext(context) { // Success
        handlePostBody(response, block)
    }
    // A 202 carries the failure message as its plain-text body.
    HttpStatusCode.Accepted -> // Failure
        Data.Failure(FailureException(response.bodyAsText()))

    HttpStatusCode.Unauthorized -> // Unauthorized
        Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))

    // Elapsed milliseconds from request to response timestamps.
    HttpStatusCode.GatewayTimeout, HttpStatusCode.RequestTimeout -> // Timeout
        Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))

    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
