package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

@PublishedApi
internal suspend inline fun <reified O1, reified O2, reified O3> handleResponse(
	response: HttpResponse,
	context: CoroutineContext
): Data<APIResult3<O1, O2, O3>> {
	when (response.status) {
		HttpStatusCode.OK -> {
			with(Coroutines) {
				// Only the success body is decoded on the supplied context; failure branches stay
				// on the caller's.
				return withContext(context) {
					parseArrayResponse<O1, O2, O3>(response)
				}
			}
		}

		// Execute Error Status Code 202
		HttpStatusCode.Accepted -> {
			return Data.Failure(FailureException(response.bodyAsText()))
		}

		// Logic Error Status Code 401
		HttpStatusCode.Unauthorized -> {
			return Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		}

		// Message Error Status Code 408 or 504
		HttpStatusCode.RequestTimeout,
		HttpStatusCode.GatewayTimeout -> {
			// Elapsed milliseconds between sending the request and receiving the response.
			return Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
		}

		// Unknown Error
		else -> {
			// Any other status, including other 2xx codes, lands here.
			return Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
		}
	}
}
