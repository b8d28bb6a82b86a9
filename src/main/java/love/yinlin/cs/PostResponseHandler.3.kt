package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

suspend inline fun <reified A, reified B, reified C, reified D> HttpResponse.handlePostResponse(
	context: CoroutineContext,
	noinline block: suspend (A, B, C, D) -> Unit
) = when (status) {
	// Only a 200 body is decoded, and the decoding and callback run in the given context.
	HttpStatusCode.OK -> Coroutines.with(context) {
		handleJsonArrayBody(block)
	}
	// A 202 carries the server's failure message as plain text.
	HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
	HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	// Elapsed request time in milliseconds
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
		RequestTimeoutException(responseTime.timestamp - requestTime.timestamp)
	)
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
