/*
 * Turns an HTTP response into a Data result by its status code. Only a 200 is decoded into the
 * five typed values; 202, 401, 408 and 504 each become their own failure exception, and any other
 * status becomes a generic failure.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

@PublishedApi
internal suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> resolveResponse(
	response: HttpResponse,
	context: CoroutineContext
): Data<APIResult5<O1, O2, O3, O4, O5>> {
	return when (response.status) {
		// The parsing runs through Coroutines.with on the caller's context.
		HttpStatusCode.OK -> Coroutines.with(context) {
			parseResult<O1, O2, O3, O4, O5>(response)
		}

		HttpStatusCode.Accepted -> {
			// A 202 carries the server's failure message as its body text.
			Data.Failure(FailureException(response.bodyAsText()))
		}

		HttpStatusCode.Unauthorized -> {
			Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		}

		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
			// Elapsed milliseconds from request to response, e.g. 1000 and 31000 give 30000.
			val delay = response.responseTime.timestamp - response.requestTime.timestamp
			Data.Failure(RequestTimeoutException(delay))
		}

		else -> {
			Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
		}
	}
}
