/*
 * Applies the same status-to-Data<Unit> mapping as handleResponse36: only 200 succeeds, and 202,
 * 401, 408, 504 and every other status become failures.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

suspend fun HttpResponse.handleResponse4(context: CoroutineContext): Data<Unit>
	= when (this.status) {
		// Only this branch runs inside withContext, so the success value is produced on the
		// supplied context while failures stay on the caller's.
		HttpStatusCode.OK -> withContext(context) { Data.Success(Unit) }
		HttpStatusCode.Accepted -> Data.Failure(FailureException(this.bodyAsText()))
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		HttpStatusCode.RequestTimeout -> Data.Failure(RequestTimeoutException(this.responseTime.timestamp - this.requestTime.timestamp))
		// A gateway timeout is reported like a request timeout, using the same elapsed-time
		// calculation.
		HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(this.responseTime.timestamp - this.requestTime.timestamp))
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
