/*
 * Turns an HTTP response into a Data result by its status code. Only a 200 runs the caller's
 * block, switched to the given coroutine context through CallbackSuccess; every other status
 * becomes a Data.Failure without running the block.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

class CallbackDispatch<T>(
	private val context: CoroutineContext,
	private val block: suspend (HttpResponse) -> T
) : suspend (HttpResponse) -> Data<T> {
	override suspend fun invoke(response: HttpResponse): Data<T> {
		return when (response.status) {
			// 200 请求成功
			HttpStatusCode.OK -> withContext(context, CallbackSuccess(block, response))
			// 202 请求可用但失败
			HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
			// 401 未经授权
			HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
			// 408/504 请求超时
			HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
				// Elapsed time between request and response; a request stamped 1000 and a response
				// stamped 4000 gives 3000.
				Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
			}
			// 不常用的情况
			else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
		}
	}
}
