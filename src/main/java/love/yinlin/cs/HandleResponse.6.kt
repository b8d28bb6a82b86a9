package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

suspend inline fun <reified T1, reified T2, reified T3, reified T4, reified T5> HttpResponse.handleResponse(
	context: CoroutineContext,
	crossinline block: suspend (T1, T2, T3, T4, T5) -> Unit,
): Data<Unit> {
	return when (status) {
		// Only 200 decodes the body, and that decoding and the block run in the given context.
		HttpStatusCode.OK -> withContext(context) {
			return@withContext decodeSuccess(block)
		}
		HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		// Elapsed time in milliseconds between sending the request and receiving the response.
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(responseTime.timestamp - requestTime.timestamp))
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}
