/*
 * Maps an HTTP response to a Data result by status code: only 200 runs the caller's block, and
 * each other status becomes a Failure.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

@PublishedApi
internal suspend inline fun <T> handleCallbackResponse(
    response: HttpResponse,
    context: CoroutineContext,
    crossinline block: suspend (HttpResponse) -> T
): Data<T> {
    return when (response.status) {
        HttpStatusCode.OK -> {
            // The block runs on the supplied context, and any exception it throws propagates
            // instead of becoming a Failure.
            withContext(context) {
                invokeCallbackBlock(block, response)
            }
        }
        // For 202, the response body text becomes the FailureException message.
        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        // Elapsed time is response timestamp minus request timestamp, for example 1500 - 1000 =
        // 500.
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
