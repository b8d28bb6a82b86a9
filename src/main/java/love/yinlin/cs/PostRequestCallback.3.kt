package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

/**
 * HTTP POST 回调处理
 */
internal suspend inline fun internalRequestCallback(
	response: HttpResponse, context: CoroutineContext, crossinline block: suspend (response: HttpResponse) -> Data<Unit>
): Data<Unit> = when (response.status) {
	// Only 200 runs the block, switched onto the given context.
	HttpStatusCode.OK -> Coroutines.with(context) { block(response) }
	// 202 signals a failure whose message is the response body text.
	HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
	HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	// Elapsed time is the response timestamp minus the request timestamp.
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
