package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import love.yinlin.data.Data

@PublishedApi
internal suspend inline fun <reified O1, reified O2, reified O3> HttpResponse.formResponse(context: CoroutineContext): Data<APIResult3<O1, O2, O3>> {
	return when (status) {
		// Only 200 decodes the body, on the caller's context; 202 carries the server's failure
		// text.
		HttpStatusCode.OK -> withContext(context) { formBody() }
		HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		// Failure holds the milliseconds between request and response timestamps.
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout ->
			Data.Failure(RequestTimeoutException(responseTime.timestamp - requestTime.timestamp))
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}
