package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

suspend inline fun <reified O1, reified O2, reified O3> HttpResponse.handleFormResponse(
	context: CoroutineContext
): Data<*> =
	when (status) {
		// Only a 200 status is decoded, and that decoding runs on the given context.
		HttpStatusCode.OK -> Coroutines.with(context) { readFormResult<O1, O2, O3>() }
		// A 202 status carries the failure message as plain body text.
		HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		// Elapsed milliseconds between the request and response timestamps.
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(responseTime.timestamp - requestTime.timestamp))
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
