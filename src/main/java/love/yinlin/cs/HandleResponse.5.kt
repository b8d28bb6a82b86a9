package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

/**
 * 处理来自服务端的 HttpResponse
 * * O1..O5 是从 body 数组中反序列化的类型
 * @throws SerializationException if json inconsistent
 * @property block body 处理
 */
internal suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> HttpResponse.handleResponse(
	context: CoroutineContext,
	crossinline block: suspend (O1, O2, O3, O4, O5) -> Unit
): Data<Unit> {
	// Only these statuses are mapped; any other, including other 2xx codes, becomes a generic
	// failure.
	return when(status) {
		// accepted 202 使用 message 作为异常信息
		HttpStatusCode.Accepted -> Data.Failure(FailureException(this.bodyAsText()))
		// unauthorized 401, 未登录
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		// timeout 请求超时
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(this.responseTime.timestamp - this.requestTime.timestamp))
		// ok 200
		HttpStatusCode.OK ->  Coroutines.with(context) {
			// Decode errors are not caught here and propagate to the caller.
			decodeArray<O1, O2, O3, O4, O5>(block)
		}
		// 其他未知信息
		else -> return Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}
