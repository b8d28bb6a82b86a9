/*
 * Turns an HTTP response into a Data result by status code. Only 200 OK is decoded, on the given
 * coroutine context, into four typed values. Every other status becomes a Data.Failure carrying a
 * matching exception.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

internal suspend inline fun <reified O1, reified O2, reified O3, reified O4> internalRequestReturn(
	response: HttpResponse,
	context: CoroutineContext
): Data<APIResult4<O1, O2, O3, O4>> = when (response.status) {
	HttpStatusCode.OK -> withContext(context) { decodeInlinedReturnBody(response) }
	HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
	HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	// The reported time is the response timestamp minus the request timestamp. For example, a
	// request sent at 1000 and answered at 4000 reports 3000.
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout ->
		Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
