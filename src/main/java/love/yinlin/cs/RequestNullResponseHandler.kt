/*
 * Turns a response into Data holding three typed results: a 200 hands decoding to
 * RequestNullOkBody inside the given context, and other statuses map to the same failures as the
 * no-payload form request.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

class RequestNullResponseHandler(val context: CoroutineContext) {
	suspend inline operator fun <reified O1, reified O2, reified O3> invoke(response: HttpResponse): Data<APIResult3<O1, O2, O3>> {
		return when (response.status) {
			HttpStatusCode.OK -> withContext(context) {
				RequestNullOkBody(response).invoke<O1, O2, O3>()
			}
			// A 202 carries its failure message as plain body text, so the body is read raw rather
			// than decoded.
			HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
			HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
			HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
				Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
			}
			else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
		}
	}
}
