package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

internal suspend inline fun <reified O1, reified O2> HttpResponse.handlePostResponse(context: CoroutineContext): Data<*> {
	return when (status) {
		HttpStatusCode.OK -> withContext(context) { this@handlePostResponse.parsePostResult<O1, O2>() }
		// A 202 status carries the failure message as plain body text.
		HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		// Reports elapsed milliseconds, e.g. a request at 1000 and a response at 6000 gives 5000.
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(this.responseTime.timestamp - this.requestTime.timestamp))
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}
