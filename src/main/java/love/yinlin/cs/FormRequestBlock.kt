/*
 * Sends a form as a POST through NetClient's prepared statement and turns the HTTP status into a
 * Data result. The class and the extension function map statuses the same way. A 200 continues on
 * the supplied coroutine context, and a 202 makes the response body the failure message. A 401 or
 * a 408/504 becomes a specific exception, and any other status becomes a generic failure. The
 * class always yields Unit on success through FormResponseSuccess, while the function lets the
 * caller's block build the result.
 */
package love.yinlin.cs

import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse

internal class FormRequestBlock(
    private val uploadFile: Boolean,
    private val url: String,
    private val builder: HttpRequestBuilder.() -> Unit,
    private val context: CoroutineContext
) {
    suspend operator fun invoke(scope: CoroutineScope): Data<Unit> = NetClient
        .internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
        .execute {
            when (it.status) {
                HttpStatusCode.OK -> withContext (context) {
                    // The success step gets the withContext scope, not the scope passed to invoke.
                    FormResponseSuccess(response = it)(scope = this)
                }
                HttpStatusCode.Accepted -> {
                    // A 202 counts as a failure whose text comes from the server's response body.
                    val message = it.bodyAsText()
                    Data.Failure(exception = FailureException(message = message))
                }
                HttpStatusCode.Unauthorized -> Data.Failure(exception = UnauthorizedException(message = "Unauthorized: 登录验证已过期"))
                HttpStatusCode.RequestTimeout,
                HttpStatusCode.GatewayTimeout -> Data.Failure(exception = RequestTimeoutException(
                    millis = it.responseTime.timestamp - it.requestTime.timestamp
                ))
                else -> Data.Failure(exception = IllegalArgumentException("Unknown Error: 未知错误"))
            }
        }
}

// Posts the form and maps the response status to a Data result; a 200 response is handed to block on the given context.
suspend fun <T> CoroutineScope.formRequestBlock(uploadFile: Boolean, url: String, builder: HttpRequestBuilder.() -> Unit, context: CoroutineContext, block: suspend (HttpResponse) -> Data<T>) = NetClient.internalPrepareStatement(
    HttpMethod.Post,
    uploadFile,
    url,
    builder
).execute { response: HttpResponse ->
    when (response.status) {
        // The block runs inside execute, so it has to finish reading the response before execute
        // returns.
        HttpStatusCode.OK ->
            withContext(context) { block(response) }
        HttpStatusCode.Accepted -> {
            val msg = response.bodyAsText()
            Data.Failure(FailureException(msg))
        }
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
