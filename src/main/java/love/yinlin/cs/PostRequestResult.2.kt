package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

internal suspend inline fun <reified A, reified B, reified C, reified D> HttpResponse.requestResult(
	context: CoroutineContext
): Data<APIResult4<A, B, C, D>> {
	return when (status) {
		// Only 200 bodies are decoded, inside the given context.
		HttpStatusCode.OK -> Coroutines.with(context) { bodyResult4<A, B, C, D>() }
		// A 202 response means a failure whose message is the body text.
		HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
			// Elapsed request time in milliseconds.
			val time = responseTime.timestamp - requestTime.timestamp
			Data.Failure(RequestTimeoutException(time))
		}
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}
