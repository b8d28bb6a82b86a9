/*
 * Turns an HTTP response into a Data<Unit>. Status 200 runs postRequestReturnBlock on the supplied
 * coroutine context, and each other status listed below becomes a Data.Failure with its own
 * exception type.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

class ResponseHandler19(private val context: CoroutineContext) {
	suspend fun handle(response: HttpResponse): Data<Unit> {
		return when (response.status) {
			HttpStatusCode.OK -> {
				withContext(context) {
					postRequestReturnBlock(response)
				}
			}
			HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
			HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
			HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
				// Elapsed time is the response timestamp minus the request timestamp. For example,
				// a request sent at 1000 and answered at 1500 reports 500.
				Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
			}
			else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
		}
	}
}
