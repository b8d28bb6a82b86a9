/*
 * Maps an HTTP response to a Data result: only a 200 OK runs the caller's block, switched onto the
 * given coroutine context through FormCallbackBlock. Statuses 202, 401, 408 or 504, and any other
 * status, each become a Data.Failure wrapping a distinct exception.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

class FormCallbackHandler(
	private val context: CoroutineContext,
	private val block: suspend (HttpResponse) -> Data<Unit>
) : suspend (HttpResponse) -> Data<Unit> {
	override suspend operator fun invoke(response: HttpResponse): Data<Unit> =
		when (response.status) {
			HttpStatusCode.OK -> withContext(context, FormCallbackBlock(
				response = response,
				block = block
			))
			// A 202 reads the response body text and uses it as the failure message.
			HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
			HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
			// Carries the time between the request and response timestamps; for example, a request
			// sent at 1000 and answered at 4000 gives 3000.
			HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
				RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)
			)
			else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
		}
}

private class FormCallbackBlock(
	private val response: HttpResponse,
	private val block: suspend (HttpResponse) -> Data<Unit>
) : suspend (CoroutineScope) -> Data<Unit> {
	// block's own result is returned as is; an exception thrown by block propagates.
	override suspend fun invoke(scope: CoroutineScope): Data<Unit> = block(response)
}
