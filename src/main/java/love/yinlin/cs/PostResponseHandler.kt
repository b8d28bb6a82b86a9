package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

@Suppress("UNCHECKED_CAST")
suspend inline fun <reified A : Message, reified B : Message, reified C : Message> handlePostResponse(
	response: HttpResponse, context: CoroutineContext, noinline block: suspend (A, B, C) -> Unit
): Data<Unit> = when(response.status) {
	HttpStatusCode.OK -> withContext(context) { decodePostBody(response, block) }
	// A 202 status carries the server's failure message as plain body text.
	HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
	HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	// Timeout reports elapsed time as response minus request timestamp, e.g. 5200 − 200 = 5000 ms.
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
