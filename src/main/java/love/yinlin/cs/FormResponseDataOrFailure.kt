/*
 * Maps an HTTP response status to a Data<Unit> result, and reads the body only for OK and
 * Accepted.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import love.yinlin.data.Data
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

suspend fun formResponseDataOrFailure(response: HttpResponse, context: CoroutineContext): Data<Unit> = when (response.status) {
	// Only OK runs formResponseSuccess, and it does so inside the given context.
	HttpStatusCode.OK -> withContext(context) { formResponseSuccess(response) }
	// Accepted is treated as a failure whose message is the response body text.
	HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
	HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	// The elapsed time is response minus request timestamp, for example 1500 - 1000 gives 500.
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
