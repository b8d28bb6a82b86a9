package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

internal suspend fun handlePostResponse(response: HttpResponse, context: CoroutineContext): Data<*> {
	return when (response.status) {
		HttpStatusCode.OK -> with(Coroutines) {
			// 在指定协程上下文中解析数据
			withContext(context) {
				response.parseBody()
			}
		}
		// A 202 status means failure here; its body text becomes the failure message.
		HttpStatusCode.Accepted -> {
			val message = response.bodyAsText()
			FailureException(message).data
		}
		HttpStatusCode.Unauthorized -> UnauthorizedException("Unauthorized: 登录验证已过期").data
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
			// Elapsed milliseconds between request and response; a request sent at 1000 and
			// answered at 31000 yields 30000.
			val interval = response.responseTime.timestamp - response.requestTime.timestamp
			RequestTimeoutException(interval).data
		}
		else -> IllegalArgumentException("Unknown Error: 未知错误").data
	}
}
