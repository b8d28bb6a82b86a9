/*
 * Turns a POST response's status into a Data result: only 200 OK decodes the body, inside the
 * given coroutine context, while 202, 401 and both timeout codes map to specific failures and any
 * other code to a generic one. One overload feeds a four-argument block; the other returns three
 * decoded outputs.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import love.yinlin.coroutines.Coroutines

internal suspend inline fun <reified A, reified B, reified C, reified D> handlePostResponse(
	response: HttpResponse,
	context: CoroutineContext,
	noinline block: suspend (A, B, C, D) -> Unit
): Data<Unit> = when (response.status) {
	HttpStatusCode.OK -> withContext(context) { handlePostBody(response, block) }
	// 202 Accepted carries the server's failure message as plain text in the body.
	HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
	HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	// The elapsed time is the response timestamp minus the request timestamp in milliseconds, e.g.
	// 1500 − 1000 gives 500.
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}

@PublishedApi
internal suspend inline fun <reified O1, reified O2, reified O3> handlePostResponse(response: HttpResponse, context: CoroutineContext): Data<APIResult3<O1, O2, O3>> = when (response.status) {
    HttpStatusCode.OK -> Coroutines.with(context) { parsePostArray<O1, O2, O3>(response) }
    HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
