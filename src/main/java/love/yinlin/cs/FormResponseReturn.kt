/*
 * Maps an HTTP response to a Data result by status code: only 200 OK decodes the three-value body,
 * under the given coroutine context, while other statuses become failures.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

internal suspend inline fun <reified O1, reified O2, reified O3> formResponseReturn(
	context: CoroutineContext,
	response: HttpResponse
): Data<APIResult3<O1, O2, O3>> {
	return when (response.status) {
		HttpStatusCode.OK -> Coroutines.with(context) {
			formBodyReturn<O1, O2, O3>(response)
		}
		// 202 Accepted carries its failure message as plain body text.
		HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		// The timeout exception receives the milliseconds between the request and response
		// timestamps.
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
			RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)
		)
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}
