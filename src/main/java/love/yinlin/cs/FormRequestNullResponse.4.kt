package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

suspend inline fun <reified O1> HttpResponse.parseFormResponse(context: CoroutineContext) = when (status) {
	HttpStatusCode.OK -> Coroutines.with(context) { parseFormBody<O1>() }
	// A 202 Accepted is not success here: its body text becomes the failure message.
	HttpStatusCode.Accepted -> Data.Failure(
		FailureException("${bodyAsText()}")
	)
	HttpStatusCode.Unauthorized -> Data.Failure(
		UnauthorizedException("Unauthorized: 登录验证已过期")
	)
	// The elapsed time is the response timestamp minus the request timestamp.
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
		RequestTimeoutException(responseTime.timestamp - requestTime.timestamp)
	)
	else -> Data.Failure(
		IllegalArgumentException("Unknown Error: 未知错误")
	)
}
