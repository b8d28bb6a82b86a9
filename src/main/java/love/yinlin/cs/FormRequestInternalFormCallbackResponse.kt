/*
 * Maps an HTTP response status to a Data<Unit> result: OK runs block inside context through
 * FormRequestInternalFormCallbackBlock, while Accepted, Unauthorized, timeout and all other
 * statuses become Data.Failure with a distinct exception.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

internal class FormRequestInternalFormCallbackResponse(
    private val context: CoroutineContext,
    private val block: suspend () -> Unit
) {
    /**
     * The first matching branch wins, so any status not listed, for example 500, falls through to
     * the generic unknown-error failure.
     */
    suspend operator fun invoke(response: HttpResponse): Data<Unit> = when {
        response.status == HttpStatusCode.OK -> Coroutines.with(context) {
            FormRequestInternalFormCallbackBlock(response, block)(this)
        }
        // Accepted carries the server's message, and the body text becomes the failure message.
        response.status == HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
        response.status == HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        // 请求超时的几种常见状态码
        response.status == HttpStatusCode.RequestTimeout || response.status == HttpStatusCode.GatewayTimeout
                -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
