/*
 * Turns a response status into Data<Unit>: 200 yields success, while 202, 401, 408, 504 or any
 * other status yields a Data.Failure wrapping its own exception.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

suspend fun HttpResponse.handleResponse36(context: CoroutineContext): Data<Unit>
	= when (this.status) {
		HttpStatusCode.OK -> withContext(context) { Data.Success(Unit) }
		// A 202 counts as failure, with the response body text as the message.
		HttpStatusCode.Accepted -> Data.Failure(FailureException(this.bodyAsText()))
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		// Elapsed time is the response timestamp minus the request timestamp, e.g. 1500 − 1000 =
		// 500; the 504 case below reuses this.
		HttpStatusCode.RequestTimeout -> Data.Failure(RequestTimeoutException(this.responseTime.timestamp - this.requestTime.timestamp))
		HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(this.responseTime.timestamp - this.requestTime.timestamp))
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
