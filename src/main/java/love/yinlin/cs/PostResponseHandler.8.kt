package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

suspend inline fun <reified O1 : Any, reified O2 : Any> handleResponse(
	response: HttpResponse,
	context: CoroutineContext
): Data<out Any> = when(response.status) {
	HttpStatusCode.OK -> withContext(context) {
		parseResponseBody<O1, O2>(response)
	}
	// A 202 status carries a failure message as plain body text, not a result.
	HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
	HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	// Reports elapsed time as response timestamp minus request timestamp, e.g. 4000 - 1000 = 3000.
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
		RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)
	)
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
