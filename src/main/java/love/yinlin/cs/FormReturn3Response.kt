/*
 * Turns the response status into a Data result: OK decodes three results under the given coroutine
 * context, and every other status becomes a failure.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

@PublishedApi
internal class FormReturn3Response(val response: HttpResponse, val context: CoroutineContext) {
	suspend inline fun <reified O1, reified O2, reified O3> execute(): Data<APIResult3<O1, O2, O3>> {
		return when (response.status) {
			HttpStatusCode.OK -> Coroutines.with(context) {
				FormReturn3Body(response = response).execute<O1, O2, O3>()
			}
			// Accepted is handled as a failure reported by the server, with the response text as
			// the message.
			HttpStatusCode.Accepted -> Data.Failure(exception = FailureException(message = response.bodyAsText()))
			HttpStatusCode.Unauthorized -> Data.Failure(exception = UnauthorizedException("Unauthorized: 登录验证已过期"))
			// The elapsed time is the response timestamp minus the request timestamp, so a request
			// at 1500 and a response at 4500 give 3000 millis.
			HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
				exception = RequestTimeoutException(millis = response.responseTime.timestamp - response.requestTime.timestamp)
			)
			else -> Data.Failure(exception = IllegalArgumentException("Unknown Error: 未知错误"))
		}
	}
}
