package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

suspend inline fun <reified T : Any> request(
    uploadFile: Boolean,
    url: String,
    noinline builder: HttpRequestBuilder.() -> Unit,
    context: CoroutineContext,
    noinline block: suspend (T) -> Unit
) = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute { response ->
    when (response.status) {
        // Both timeout statuses carry the elapsed time in milliseconds between request and
        // response.
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
        }
        // A 202 counts as a failure, with the response body text as its message.
        HttpStatusCode.Accepted -> {
            Data.Failure(FailureException(response.bodyAsText()))
        }
        HttpStatusCode.Unauthorized -> {
            Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        }
        HttpStatusCode.OK -> with(Coroutines) {
            // Only body decoding and the callback run in the given context.
            withContext(context) {
                readFormBody(response, block)
            }
        }
        else -> {
            Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
        }
    }
}
