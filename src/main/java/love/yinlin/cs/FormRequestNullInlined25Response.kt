/*
 * Maps an HTTP response to an APIResult by status code, parsing a body only on success and
 * wrapping every other status in a Data.Failure.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import love.yinlin.data.Data

suspend fun formRequestNullInlined25Response(
    response: HttpResponse,
    context: CoroutineContext,
): APIResult {
    return when (response.status) {
        HttpStatusCode.OK -> {
            // Only a 200 response is parsed as an API result, and that parse runs in the caller's
            // context.
            withContext(context) { response.parseApiResult() }
        }
        HttpStatusCode.Accepted -> {
            // A 202 response counts as a failure, with the response body text as its message.
            Data.Failure(FailureException(response.bodyAsText()))
        }
        HttpStatusCode.Unauthorized -> {
            Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        }
        HttpStatusCode.GatewayTimeout, HttpStatusCode.RequestTimeout -> {
            // The elapsed time is the response timestamp minus the request timestamp, for example
            // 5000 - 2000 = 3000 milliseconds.
            Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
        }
        else -> {
            // Any other status, including 2xx codes other than 200 and 202, becomes this generic
            // failure.
            Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
        }
    }
}
