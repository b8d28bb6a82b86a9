/*
 * Maps a response status to a Data result: only 200 OK decodes the payload, on the given context,
 * and every other status becomes Data.Failure with its own exception.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

suspend inline fun <reified R> HttpResponse.formRequestNullInline7Response(context: CoroutineContext): Data<*> {
    return when (status) {
        // this@ names the response, since inside withContext this is the coroutine scope.
        HttpStatusCode.OK -> withContext(context) { formRequestNullInline7Body<R>(this@formRequestNullInline7Response) }
        // The body text carries the server's failure message
        HttpStatusCode.Accepted -> Data.Failure(FailureException(this.bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: \u767b\u5f55\u9a8c\u8bc1\u5df2\u8fc7\u671f"))
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            // Timestamps 1500 and 1000 give a duration of 500.
            val duration = responseTime.timestamp - requestTime.timestamp
            Data.Failure(RequestTimeoutException(duration))
        }
        else -> Data.Failure(IllegalArgumentException("Unknown Error: \u672a\u77e5\u9519\u8bef"))
    }
}
