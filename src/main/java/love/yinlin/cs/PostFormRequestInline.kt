/*
 * Sends a POST form request through NetClient and turns the HTTP status into a Data<Unit> result
 * that has no payload on success.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import love.yinlin.data.Data.Failure
import love.yinlin.data.Data.Success

suspend inline fun internalFormReturnNull(
    uploadFile: Boolean,
    url: String,
    noinline builder: HttpRequestBuilder.() -> Unit,
    context: CoroutineContext
): Data<Unit> = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute { response ->
    when (response.status) {
        // Only the OK branch switches to the caller's context before returning Success.
        HttpStatusCode.OK -> Coroutines.with(context) { Success(Unit) }
        // Accepted counts as a failure, and the response body text becomes the error message.
        HttpStatusCode.Accepted -> {
            val errorBody = response.bodyAsText()
            Failure(FailureException(errorBody))
        }
        HttpStatusCode.Unauthorized -> {
            Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        }
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            // This is the time between request and response, e.g. 1500 - 1000 gives 500 ms.
            Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
        }
        else -> {
            // Any other status, including other 2xx codes, ends here.
            Failure(IllegalArgumentException("Unknown Error: 未知错误"))
        }
    }
}
