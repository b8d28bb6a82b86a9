package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

/**
 * Only a 200 response is decoded. Each other handled status maps to its own failure type.
 */
internal suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> postRequestResponse(
	response: HttpResponse,
	context: CoroutineContext
): Data<APIResult5<O1, O2, O3, O4, O5>> {
	when (response.status) {
		HttpStatusCode.OK -> {
			// The body is decoded on the given context
			with(Coroutines) {
				return withContext(context) {
					postRequestBody<O1, O2, O3, O4, O5>(response)
				}
			}
		}
		HttpStatusCode.Accepted -> {
			// The server reports a failure with its message as the body
			val text = response.bodyAsText()
			return Data.Failure(FailureException(text))
		}
		HttpStatusCode.Unauthorized -> {
			return Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		}
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
			// A timeout failure carries the elapsed time: the response timestamp minus the request
			// timestamp.
			return Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
		}
		else -> {
			// Any other status, including other 2xx codes, falls back to a generic failure.
			return Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
		}
	}
}
