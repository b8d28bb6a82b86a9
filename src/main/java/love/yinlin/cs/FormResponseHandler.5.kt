package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

// A 202 response carries the failure message as its body text.
internal suspend inline fun <reified O1, reified O2> HttpResponse.handleFormResponse(
	context: CoroutineContext
): Data<APIResult2<O1, O2>> = when {
	// Only a 200 body is parsed, and that parse runs on the given context.
	status == HttpStatusCode.OK -> Coroutines.with(context) {
		parseFormResponse<O1, O2>(this@handleFormResponse)
	}
	status == HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
	status == HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	// Both 408 and 504 report the elapsed time as response timestamp minus request timestamp.
	status == HttpStatusCode.RequestTimeout || status == HttpStatusCode.GatewayTimeout -> Data.Failure(
		RequestTimeoutException(responseTime.timestamp - requestTime.timestamp)
	)
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
