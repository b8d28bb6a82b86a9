/*
 * Turns a POST response's HTTP status into a Data result. Only 200 OK reads the body and runs the
 * caller's block inside the given coroutine context. A 202, 401, 408 or 504, or any other status,
 * becomes a Data.Failure without calling the block. Both functions use the same mapping and differ
 * only in how many decoded values the block gets and how they switch context.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

suspend inline fun <reified O1, reified O2, reified O3> postRequestResponseHandler(
	response: HttpResponse,
	context: CoroutineContext,
	noinline block: suspend (O1, O2, O3) -> Unit
) = when (response.status) {
	// This is the only branch that decodes JSON, and its result is whatever Coroutines.with
	// returns.
	HttpStatusCode.OK -> Coroutines.with(context) { postRequestBodyHandler(response, block) }
	// 202 Accepted counts as a failure whose message is the raw body text.
	HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
	HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	// Elapsed time is the response timestamp minus the request timestamp, so 1000 and 4000 give
	// 3000.
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}

suspend inline fun <reified T> handlePostResponse(
    response: HttpResponse,
    context: CoroutineContext,
    noinline block: suspend (T) -> Unit
): Data<Unit> {
    return when (response.status) {
        // withContext runs the decoding and the block in context and returns the value of
        // decodeFirstJsonArrayItem.
        HttpStatusCode.OK -> withContext(context) {
            decodeFirstJsonArrayItem<T>(response, block)
        }
        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
        }
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
