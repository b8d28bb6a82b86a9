/*
 * Maps an HTTP response to Data<Unit> with the same status rules as FormCallbackHandler. A 200 OK
 * yields plain Data.Success(Unit) on the given context instead of running a caller block.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

class FormReturnHandler(private val context: CoroutineContext) : suspend (HttpResponse) -> Data<Unit> {
	override suspend operator fun invoke(response: HttpResponse): Data<Unit> =
		when (response.status) {
			HttpStatusCode.OK -> withContext(context, FormReturnBlock(response = response))
			HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
			HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
			// The elapsed time is the response timestamp minus the request timestamp.
			HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
				RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)
			)
			else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
		}
}
