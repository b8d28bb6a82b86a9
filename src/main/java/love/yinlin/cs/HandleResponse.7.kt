package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import love.yinlin.data.Data

suspend fun HttpResponse.handleResponse(
	ioContext: CoroutineContext
): APIResult = when(this.status) {
	// Only 200 is decoded, on ioContext. A 202 body holds the failure message.
	HttpStatusCode.OK -> withContext(ioContext) { this@handleResponse.parseApiResult() }
	HttpStatusCode.Accepted -> Data.Failure(FailureException(this.bodyAsText()))
	HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	// Reports the elapsed milliseconds, e.g. response 1500 minus request 1000 gives 500.
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
		RequestTimeoutException(this.responseTime.timestamp - this.requestTime.timestamp)
	)
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
