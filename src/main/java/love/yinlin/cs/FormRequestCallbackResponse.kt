/*
 * Turns an HTTP response into a Data result: status 200 decodes the body into three typed values
 * and runs the callback on the given context, while 202, 401 and timeout statuses map to specific
 * failures and anything else to a generic one.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import love.yinlin.data.Data

internal suspend inline fun <reified O1, reified O2, reified O3> formRequestCallbackResponse(
    response: HttpResponse,
    context: CoroutineContext,
    noinline block: suspend (O1, O2, O3) -> Unit
): Data<Unit> {
    return when (response.status) {
        HttpStatusCode.OK -> withContext(context) {
            formRequestCallbackBody(
                response = response,
                block = block
            )
        }
        // Status 202 carries the failure message as its plain text body.
        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        // Elapsed millis are the response timestamp minus the request timestamp, e.g. 1500 - 1000
        // gives 500.
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
            RequestTimeoutException(
                millis = response.responseTime.timestamp - response.requestTime.timestamp
            )
        )
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
