/*
 * Turns a POST response into Data<Unit> by status: on OK, the first element of the JSON array body
 * is decoded inside context and passed to block. Every other status becomes Data.Failure.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

internal suspend inline fun postRequestResponse7(
	response: HttpResponse,
	context: CoroutineContext,
	noinline block: suspend (data: Any?) -> Unit
): Data<Unit> = when (response.status) {
	HttpStatusCode.OK -> Coroutines.with(context) { postRequestBody8(response, block) }
	HttpStatusCode.Accepted -> {
		// A 202 counts as a failure, and the raw body text becomes its message.
		val message = response.bodyAsText()
		Data.Failure(FailureException(message))
	}

	HttpStatusCode.Unauthorized -> Data.Failure(exception = UnauthorizedException(message = "Unauthorized: 登录验证已过期"))
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
		// Elapsed milliseconds between request and response, e.g. 31000 - 1000 = 30000.
		val duration = response.responseTime.timestamp - response.requestTime.timestamp
		Data.Failure(exception = RequestTimeoutException(duration))
	}

	else -> Data.Failure(exception = IllegalArgumentException("Unknown Error: 未知错误"))
}
