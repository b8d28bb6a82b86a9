/*
 * Maps an HTTP response status to a Data<Unit> result. Only 200 goes on to decoding, in the given
 * coroutine context. A 202 uses the body text as the failure message, 401, 408 and 504 get fixed
 * exception types, and any other status becomes a generic failure.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext
import kotlinx.serialization.DeserializationStrategy

internal class FormRequestInlinedCallbackResponse<T>(
	private val context: CoroutineContext,
	private val deserializer: DeserializationStrategy<T>,
	private val block: suspend (T) -> Unit
) : suspend (HttpResponse) -> Data<Unit> {
	override suspend fun invoke(response: HttpResponse): Data<Unit> = when (response.status) {
		// Exceptions from decoding or from block propagate out of withContext rather than becoming
		// a Data.Failure.
		HttpStatusCode.OK -> withContext(
			context = context,
			block = FormRequestInlinedCallbackBody(
				response = response,
				deserializer = deserializer,
				block = block
			)
		)
		HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
			// Elapsed milliseconds: a request at 1000 and a response at 1500 give 500.
			val timeout = response.responseTime.timestamp - response.requestTime.timestamp
			Data.Failure(RequestTimeoutException(timeout))
		}
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}
