/*
 * Uses the same status-to-Data mapping as internalFormCallback29, but its success block takes no
 * arguments, so the body is never read on OK.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

/** 提交表单, 按响应状态码转换为 Data 结果 */
internal suspend inline fun internalFormCallback3(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext,
	crossinline block: suspend () -> Unit
): Data<Unit> = with(NetClient) {
	internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute { resp ->
		when (resp.status) {
			HttpStatusCode.OK -> Coroutines.with(context) {
				// If block throws, the exception propagates and Success is not returned.
				block()
				Data.Success(Unit)
			}
			HttpStatusCode.Accepted -> Data.Failure(FailureException(resp.bodyAsText()))
			// Any 401 maps to UnauthorizedException with a fixed message, so callers can tell an
			// expired login apart from other failures.
			HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
			// Both 408 and 504 map to the same timeout failure.
			HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout ->
				Data.Failure(RequestTimeoutException(resp.responseTime.timestamp - resp.requestTime.timestamp))
			else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
		}
	}
}
