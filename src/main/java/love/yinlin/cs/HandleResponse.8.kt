package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

// 响应处理
internal suspend inline fun <reified O1, reified O2> handleResponse(response: HttpResponse, context: CoroutineContext): Data<*> {
	val status = response.status
	return when (status) {
		// Only OK is parsed, and parsing runs on the given context.
		HttpStatusCode.OK -> Coroutines.with(context) { parseResponseBody<O1, O2>(response) }
		// Accepted counts as a failure, with the response body text as the error message.
		HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
		HttpStatusCode.Unauthorized -> Data.Failure(
			UnauthorizedException("Unauthorized: 登录验证已过期")
		)
		// Both timeout codes report the time from request to response in milliseconds.
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
			RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)
		)
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}
