/*
 * Maps an HTTP status to a Data result with no payload: OK succeeds, while Accepted, Unauthorized,
 * both timeout codes and any other status each become a Data.Failure with its own exception.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

internal class NullResponseHandler(private val context: CoroutineContext) {
	suspend operator fun invoke(response: HttpResponse): Data<Unit> {
		return when (response.status) {
			HttpStatusCode.OK -> withContext(context) { Data.Success(Unit) }
			HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
			HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
			// The elapsed time is the response timestamp minus the request timestamp, e.g. 1500
			// minus 1200 gives 300.
			HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
				RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)
			)
			else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
		}
	}
}
