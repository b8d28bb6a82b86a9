/*
 * Maps an HTTP response to a Data result. A 200 response decodes the body and runs the callback on
 * the given context, while 202, 401 and the two timeout statuses become typed failures.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.DeserializationStrategy
import love.yinlin.data.Data

internal class InternalFormCallbackResponse<O1 : Any, O2 : Any>(
	private val context: CoroutineContext,
	private val deserializer1: DeserializationStrategy<O1>,
	private val deserializer2: DeserializationStrategy<O2>,
	private val block: suspend (O1?, O2?) -> Unit
) {
	suspend operator fun invoke(response: HttpResponse): Data<Unit> = when (response.status) {
		// Decoding and block both run inside withContext(context), so the callback runs on the
		// supplied context rather than the one execute uses.
		HttpStatusCode.OK -> withContext(context) { InternalFormCallbackBody<O1, O2>(response, deserializer1, deserializer2, block)() }
		HttpStatusCode.Accepted -> {
			// A 202 response carries the server's error message as plain text, which becomes the
			// FailureException message.
			val message = response.bodyAsText()
			Data.Failure(FailureException(message))
		}
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
			// 请求超时
			Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
		}
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}
