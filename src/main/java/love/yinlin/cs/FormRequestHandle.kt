/*
 * Turns an HTTP response into a Data result by status: OK bodies are parsed in the supplied
 * context, and every other status becomes a Data.Failure.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

internal suspend inline fun <reified O1> formRequestHandle(response: HttpResponse, context: CoroutineContext): Data<*> {
	return when (response.status) {
		HttpStatusCode.OK -> withContext(context) { formRequestParse<O1>(response) }
		HttpStatusCode.Accepted -> {
			// Accepted carries a server-side failure message in its body text.
			val text = response.bodyAsText()
			Data.Failure(FailureException(text))
		}
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
			RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)
		)
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}
