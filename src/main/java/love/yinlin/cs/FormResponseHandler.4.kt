package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.withContext

import love.yinlin.data.Data

suspend inline fun <reified O1> handleFormResponse(
	response: HttpResponse,
	context: CoroutineContext,
) : Data<APIResult1<O1>> = when (response.status) {
	HttpStatusCode.OK -> withContext(context) { parseFormBody<O1>(response) }
	// 202 Accepted counts as a failure; its body text becomes the error message.
	HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
	HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	HttpStatusCode.RequestTimeout,
	HttpStatusCode.GatewayTimeout -> {
		// 明确处理超时状态码
		val time = response.responseTime.timestamp - response.requestTime.timestamp
		// Elapsed time is response minus request timestamp, e.g. 1500 - 1000 = 500.
		Data.Failure(RequestTimeoutException(time))
	}
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
