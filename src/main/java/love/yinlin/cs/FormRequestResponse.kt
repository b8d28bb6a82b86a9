/*
 * Turns an HTTP response into a Data result based on its status code. Only 200 OK has its body
 * decoded, through formRequestBody. Every other status returns a Data.Failure without decoding
 * anything. The two overloads apply the same mapping, one for the callback form and one for the
 * APIResult3 form.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import love.yinlin.data.Data

internal suspend inline fun <reified A : Any, reified B : Any, reified C : Any> formRequestResponse(
	response: HttpResponse,
	context: CoroutineContext,
	noinline block: suspend (A, B, C) -> Unit,
): Data<Unit> = when (response.status) {
	// Only the decoding and the callback run on the given context. The status check runs on the
	// caller's context.
	HttpStatusCode.OK -> withContext(context) { formRequestBody(response, block) }
	// For 202, the raw body text itself becomes the failure message.
	HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
	HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
		// The reported time is the response timestamp minus the request timestamp. For example, a
		// request at 1000 and a response at 4000 gives 3000.
		Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
	}
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}

suspend inline fun <reified O1, reified O2, reified O3> formRequestResponse(
	response: HttpResponse,
	context: CoroutineContext
): Data<APIResult3<O1, O2, O3>> = when {
	response.status == HttpStatusCode.OK ->
		withContext(context) { formRequestBody<O1, O2, O3>(response) }
	response.status == HttpStatusCode.Accepted ->
        Data.Failure(FailureException(response.bodyAsText()))
	response.status == HttpStatusCode.Unauthorized ->
        Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	// Both 408 and 504 map to the same timeout failure, matching the grouped branch in the
	// callback overload.
	response.status == HttpStatusCode.RequestTimeout ||
	response.status == HttpStatusCode.GatewayTimeout ->
		Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
	else ->
        Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
