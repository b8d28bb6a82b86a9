package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

internal inline fun formResponseCallback(
	context: CoroutineContext,
	crossinline block: (Int, String, String, String, String, String?) -> Unit,
): suspend (HttpResponse) -> Data<Unit> = { httpResponse: HttpResponse ->
	when (httpResponse.status) {
		// Only a 200 response is parsed, and the parsing runs in the given context rather than the
		// caller's.
		HttpStatusCode.OK -> with(Coroutines) { withContext(context, formResponseBlock(httpResponse, block)) }
		// A 202 response carries the failure message as its body text.
		HttpStatusCode.Accepted -> Data.Failure(FailureException(httpResponse.bodyAsText()))
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		// Elapsed milliseconds from request to response, e.g. 5300 - 2300 = 3000.
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(httpResponse.responseTime.timestamp - httpResponse.requestTime.timestamp))
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}
