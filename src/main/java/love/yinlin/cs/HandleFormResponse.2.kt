package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

suspend inline fun <reified O1, reified O2, reified O3, reified O4> handleFormResponse(
	response: HttpResponse,
	context: CoroutineContext
) : Data<APIResult4<O1, O2, O3, O4>> = when (response.status) {
	// Only a 200 response is parsed, and it runs within the supplied context.
	HttpStatusCode.OK -> Coroutines.with(context) {
		parseFormResult(response)
	}
	// A 202 status means a failure here, and its text body becomes the failure message.
	HttpStatusCode.Accepted -> {
		val msg = response.bodyAsText()
		Data.Failure(FailureException(msg))
	}
	HttpStatusCode.Unauthorized -> {
		Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	}
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
		// Reports the request-to-response time in milliseconds.
		Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
	}
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
