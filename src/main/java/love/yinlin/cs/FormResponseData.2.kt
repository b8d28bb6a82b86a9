package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import love.yinlin.data.Data
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

suspend fun formResponseData(res: HttpResponse, context: CoroutineContext): Data<Unit> = when (res.status) {
	HttpStatusCode.OK -> withContext(context) {
		formResponseSuccess(res)
	}

	// 202 is a failure here; the body text becomes the error message.
	HttpStatusCode.Accepted -> Data.Failure(
		FailureException(res.bodyAsText())
	)

	HttpStatusCode.Unauthorized -> Data.Failure(
		UnauthorizedException("Unauthorized: 登录验证已过期")
	)

	// Carries the elapsed time between request and response, e.g. 7000 - 4000 = 3000.
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
		RequestTimeoutException(res.responseTime.timestamp - res.requestTime.timestamp)
	)

	else -> Data.Failure(
		IllegalArgumentException("Unknown Error: 未知错误")
	)
}
