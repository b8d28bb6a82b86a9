package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

internal class FormResponseHandler(private val context: CoroutineContext) {
    /**
     * Applies the same status mapping as FormRequestBlock to a response already received, so both
     * must change together.
     */
    suspend operator fun invoke(response: HttpResponse): Data<Unit> {
        return when (response.status) {
            // Success handling runs on the given context, not the caller's.
            HttpStatusCode.OK -> with(Coroutines) { withContext (context) {
                FormResponseSuccess(response = response).invoke(scope = this)
            }}
            HttpStatusCode.Accepted -> {
                val s = response.bodyAsText()
                Data.Failure(exception = FailureException(message = s))
            }
            HttpStatusCode.Unauthorized -> Data.Failure(exception = UnauthorizedException(message = "Unauthorized: 登录验证已过期"))
            // Timeout is responseTime minus requestTime, in milliseconds.
            HttpStatusCode.RequestTimeout,
            HttpStatusCode.GatewayTimeout -> Data.Failure(exception = RequestTimeoutException(
                millis = response.responseTime.timestamp - response.requestTime.timestamp
            ))
            else -> Data.Failure(exception = IllegalArgumentException("Unknown Error: 未知错误"))
        }
    }
}
