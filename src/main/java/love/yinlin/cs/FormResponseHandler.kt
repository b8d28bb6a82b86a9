package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

@Suppress("DuplicatedCode")
internal suspend inline fun <reified T> formResponseHandler(
	response: HttpResponse,
	context: CoroutineContext,
	crossinline block: suspend HttpResponse.() -> Data<List<T>>
): Data<List<T>> {
	// Only OK runs block; an Accepted response carries the failure message in its body, and any
	// status not listed becomes a generic failure.
	return when (response.status) {
		HttpStatusCode.OK -> Coroutines.with(context) { response.block() }
		HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
			// Elapsed time is the response timestamp minus the request timestamp, e.g. 1500 - 1000
			// = 500.
			val time = response.responseTime.timestamp - response.requestTime.timestamp
			Data.Failure(RequestTimeoutException(time))
		}
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}
