/*
 * Turns an HTTP response into a Data result based on its status. OK is parsed on the given
 * coroutine context, while timeout, unauthorized and accepted statuses each become a specific
 * failure, and any other status becomes a generic failure.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

private suspend fun internalRequestReturnNull18(
    response: HttpResponse, context: CoroutineContext
): Data<*> = when (response.status) {
    HttpStatusCode.OK -> withContext(context) {
        response.parseApiResult()
    }
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
        // The timeout carries the elapsed milliseconds between request and response timestamps.
        Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
    }
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    // A 202 status carries its failure message in the body text.
    HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
