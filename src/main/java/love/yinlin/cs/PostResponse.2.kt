package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

// 根据响应状态码进行处理
internal suspend inline fun <reified T1, reified T2, reified T3, reified T4, reified T5> handleResponse(
	context: CoroutineContext,
	response: HttpResponse,
	crossinline block: suspend (T1, T2, T3, T4, T5) -> Unit
): Data<Unit> = when (response.status) {
	// 正常
	HttpStatusCode.OK -> Coroutines.with(context) { handleBody(response, block) }
	// 失败
	HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
	// 认证过期
	HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	// 请求超时
	HttpStatusCode.RequestTimeout,
	HttpStatusCode.GatewayTimeout ->
		Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
	// 未知错误
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
