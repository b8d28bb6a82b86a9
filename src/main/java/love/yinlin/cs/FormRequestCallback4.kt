/*
 * Sends a form request as a POST through NetClient and turns the HTTP status into a Data result.
 * Only 200 OK runs the caller's block, wrapped in Coroutines.with(context). A 202 becomes a
 * FailureException that carries the response body text as its message. 401, either timeout status
 * and any other status each become a Data.Failure without calling block.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

internal suspend inline fun formRequestCallback4(
    uploadFile: Boolean,
    url: String,
    noinline builder: HttpRequestBuilder.() -> Unit,
    context: CoroutineContext,
    noinline block: suspend () -> Unit
): Data<Unit> {
    val statement = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
    return statement.execute { response ->
        when (response.status) {
            HttpStatusCode.OK -> Coroutines.with(context) { formRequestCallback5Success(response, block) }
            HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
            HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
            HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
                // The elapsed time passed to the exception is the response timestamp minus the
                // request timestamp.
                Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
            }

            else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
        }
    }
}
