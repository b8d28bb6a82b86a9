/*
 * Sends a form by POST through NetClient and turns the response status into a Data<Unit>, handing
 * a successful response to a caller-supplied block. internalPrepareStatement builds the request
 * and execute runs it. Only status OK calls block, inside the given coroutine context, before
 * returning Success. Every other status becomes a Failure without calling block.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.CoroutineScope
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

internal suspend inline fun internalFormCallback29(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext,
	crossinline block: suspend CoroutineScope.(HttpResponse, String, Long, Long) -> Unit
): Data<Unit> = with(NetClient) {
	internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute { resp ->
		when (resp.status) {
			HttpStatusCode.OK -> Coroutines.with(context) {
				// The block gets the response, its body as text, and the request and response
				// timestamps, so it can measure round-trip time itself.
				block(resp, resp.bodyAsText(), resp.requestTime.timestamp, resp.responseTime.timestamp)
				Data.Success(Unit)
			}
			// Accepted counts as a failure, and the server's body text becomes the error message.
			HttpStatusCode.Accepted -> Data.Failure(FailureException(resp.bodyAsText()))
			HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
			// The timeout failure carries the elapsed time as response minus request timestamp,
			// for example 4000 − 1000 = 3000.
			HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout ->
				Data.Failure(RequestTimeoutException(resp.responseTime.timestamp - resp.requestTime.timestamp))
			else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
		}
	}
}
