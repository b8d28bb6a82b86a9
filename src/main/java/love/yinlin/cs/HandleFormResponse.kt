/*
 * Maps an HTTP response status to a Data result. A 200 decodes the body into typed results, while
 * 202, 401, 408/504 and any other status each become a Data.Failure with its own exception. One
 * overload yields two results and the other yields four.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import love.yinlin.coroutines.Coroutines

internal suspend inline fun <reified O1 : Any, reified O2 : Any> handleFormResponse(
	response: HttpResponse, context: CoroutineContext
): Data<APIResult2<O1, O2>>{
	return when (response.status) {
		// Only this branch switches to the caller's context.
		HttpStatusCode.OK -> withContext(context) { decodeFormResult<O1, O2>(response) }
		// For 202, the server's body text becomes the failure message.
		HttpStatusCode.Accepted -> Data.Failure(FailureException(message = response.bodyAsText()))
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		// Elapsed time is the response timestamp minus the request timestamp. For example, 1500 −
		// 1200 gives 300 ms.
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
			exception = RequestTimeoutException(
				millis = response.responseTime.timestamp - response.requestTime.timestamp
			)
		)
		else -> Data.Failure(
			exception = IllegalArgumentException("Unknown Error: 未知错误")
		)
	}
}

/**
 * This overload has the same value parameters as the two-result one, so it needs a distinct JVM
 * name. Callers pick it by giving four type arguments.
 */
@JvmName("handleFormResponse2")
suspend inline fun <reified O1, reified O2, reified O3, reified O4> handleFormResponse(
	response: HttpResponse,
	context: CoroutineContext
) : Data<APIResult4<O1, O2, O3, O4>> = when (response.status) {
	HttpStatusCode.OK -> Coroutines.with(context) {
		parseFormResult(response)
	}
	HttpStatusCode.Accepted -> {
		val msg = response.bodyAsText()
		Data.Failure(FailureException(msg))
	}
	HttpStatusCode.Unauthorized -> {
		Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	}
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
		Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
	}
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
