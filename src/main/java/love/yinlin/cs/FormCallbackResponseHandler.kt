/*
 * Maps an HTTP status to a Data result. On 200 OK it runs the callback inside the given coroutine
 * context and succeeds with Unit. A 202 Accepted becomes a FailureException carrying the body
 * text, and a 401 becomes an UnauthorizedException. A 408 or 504 becomes a RequestTimeoutException
 * with the time from request to response, and every other status becomes an
 * IllegalArgumentException.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

@Suppress("DuplicatedCode")
internal suspend inline fun formCallbackResponseHandler(
	response: HttpResponse,
	context: CoroutineContext,
	crossinline block: suspend () -> Unit
): Data<Unit> {
	return when (response.status) {
		HttpStatusCode.OK -> Coroutines.with(context) { formCallbackBody(response, block) }
		HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
			val time = response.responseTime.timestamp - response.requestTime.timestamp
			Data.Failure(RequestTimeoutException(time))
		}
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}
