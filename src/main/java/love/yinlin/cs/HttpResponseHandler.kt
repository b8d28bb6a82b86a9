/*
 * Turns an HTTP response into a Data result. Only 200 OK decodes the body as a two-element JSON
 * array, switching to the given context and handing both values to block. Every other status
 * becomes a failure.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

suspend inline fun <reified A, reified B> httpResponseHandler(
    response: HttpResponse,
    context: CoroutineContext,
    noinline block: suspend (A, B) -> Unit
): Data<Unit> {
    return when (response.status) {
        HttpStatusCode.OK -> withContext(context) {
            response.jsonArrayBodyHandler(block)
        }
        // A 202 Accepted response is a failure whose message is the raw body text.
        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        // The elapsed time is responseTime minus requestTime timestamps; for example, 1500 minus
        // 1000 gives 500.
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
            RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)
        )
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
