/*
 * Turns an HTTP response status into a Data result; only 200 decodes four values from the body and
 * passes them to the callback, while other statuses become failures.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

suspend inline fun <reified A, reified B, reified C, reified D> HttpResponse.internalRequestCallback(
	context: CoroutineContext,
	crossinline block: suspend (a: A, b: B, c: C, d: D) -> Unit
): Data<Unit> = when (this.status) {
	// Decoding and the callback run in the given context.
	HttpStatusCode.OK -> Coroutines.with(context) { postRequestBody(block = block) }
	// A 202 counts as failure, using the body text as message.
	HttpStatusCode.Accepted -> Data.Failure(FailureException(this.bodyAsText()))
	HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	// Both timeout codes report elapsed milliseconds between request and response.
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(this.responseTime.timestamp - this.requestTime.timestamp))
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
