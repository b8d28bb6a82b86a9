package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import love.yinlin.data.Data

// 处理接口响应情况
suspend inline fun <reified T1, reified T2> HttpResponse.handleResponse(
	context: CoroutineContext,
	noinline block: suspend (T1, T2) -> Unit
): Data<Unit> {
	return when {
		// Only 200 decodes the body; decoding and block run in context.
		status == HttpStatusCode.OK -> withContext(context) {
			decodeResponseBody(block)
		}
		// 202 is a failure whose message is the raw body text.
		status == HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
		status == HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		// Carries response minus request timestamp.
		status == HttpStatusCode.RequestTimeout || status == HttpStatusCode.GatewayTimeout ->
			Data.Failure(RequestTimeoutException(responseTime.timestamp - requestTime.timestamp))
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}
