/*
 * Turns an HTTP response into a Data result: a 200 body is decoded into a two-value result on the
 * supplied coroutine context, and every other status becomes a Data.Failure.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

internal class PostRequestNullHandler(val context: CoroutineContext) {
	suspend inline fun <reified O1, reified O2> handle(response: HttpResponse): Data<APIResult2<O1, O2>> = when (response.status) {
		HttpStatusCode.OK -> withContext(context) {
			PostRequestNullBodyReader(response).read<O1, O2>()
		}
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		// A 202 status counts as a failure whose message is the response body text.
		HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
		// The exception carries the elapsed time, taken as the response timestamp minus the
		// request timestamp.
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
			RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)
		)
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}
