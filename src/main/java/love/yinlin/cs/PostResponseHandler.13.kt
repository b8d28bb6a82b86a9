package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

/**
 * 处理 POST 请求的 HTTP 响应，根据状态码分支处理。
 * - 200 OK: 在 outputDispatcher 上解析响应体
 * - 202 Accepted: 以响应文本为原因返回 Failure(FailureException)
 * - 401 Unauthorized: 登录验证过期
 * - 408/504: 请求超时
 * - 其他: 未知错误
 */
internal suspend inline fun <reified O1, reified O2> handlePostResponse(
	response: HttpResponse,
	outputDispatcher: CoroutineContext
): Data<*> = when (response.status) {
	// Only 200 decodes the body, and decoding runs on outputDispatcher rather than the caller's
	// context.
	HttpStatusCode.OK -> withContext(outputDispatcher) { parsePostResponse<O1, O2>(response) }
	HttpStatusCode.Accepted -> {
		val reason = response.bodyAsText()
		Data.Failure(FailureException(reason))
	}
	HttpStatusCode.Unauthorized -> {
		Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	}
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
		// 请求发出到收到响应所经过的时间
		val utcTs = response.responseTime.timestamp - response.requestTime.timestamp
		// The difference of the two timestamps is the elapsed time in milliseconds.
		Data.Failure(RequestTimeoutException(utcTs))
	}
	else -> {
		// Any other status, including other 2xx codes, ends here.
		Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}
