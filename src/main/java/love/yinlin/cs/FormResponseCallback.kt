package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

/**
 * Every status other than 200 yields a Failure without ever calling block.
 */
internal suspend inline fun <reified O1, reified O2, reified O3> formResponseCallback(
	response: HttpResponse,
	context: CoroutineContext,
	noinline block: suspend (O1, O2, O3) -> Unit
): Data<Unit> = when (response.status) {
	// Only a 200 is decoded, and decoding plus the callback run in the given context.
	HttpStatusCode.OK -> Coroutines.with(context) {
		formBodyCallback<O1, O2, O3>(response, block)
	}
	// An Accepted response carries the error message as its text body
	HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
	HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
		// Elapsed milliseconds between request and response, e.g. 1500 - 1000 = 500.
		val time = response.responseTime.timestamp - response.requestTime.timestamp
		Data.Failure(RequestTimeoutException(time))
	}
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
