/*
 * Turns an HTTP response status into a Data result. A 200 response decodes the body through
 * FormRequestInlined15Body on the given coroutine context, and every other status becomes a
 * Failure with a specific exception.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KType

internal class FormRequestInlined15Response<O1, O2>(
    private val context: CoroutineContext,
    private val type1: KType,
    private val type2: KType,
    private val block: suspend (O1, O2) -> Unit
) {
    internal suspend operator fun invoke(response: HttpResponse): Data<Unit> {
        var data: Data<Unit>
        when (response.status) {
            // Both decoding and block run inside withContext(context), so block executes on that
            // context rather than the caller's.
            HttpStatusCode.OK -> data = withContext(context) {
                FormRequestInlined15Body<O1, O2>(response, type1, type2, block)()
            }
            // A 202 Accepted response counts as a failure, and its message is the raw body text.
            HttpStatusCode.Accepted -> {
                val message = response.bodyAsText()
                data = Data.Failure(FailureException(message))
            }
            HttpStatusCode.Unauthorized -> data = Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
            // The exception carries the elapsed time as response timestamp minus request
            // timestamp; for example, 1500 minus 1000 gives 500.
            HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> data = Data.Failure(
                RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)
            )
            else -> data = Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
        }
        return data
    }
}
