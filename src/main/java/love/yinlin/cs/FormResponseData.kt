/*
 * Maps an HTTP response status to a Data result. OK decodes the body on the given coroutine
 * context, Accepted becomes a failure carrying the body text, and Unauthorized and the two timeout
 * codes give fixed failures. toFormData decodes five typed values through requestNullBody, while
 * formResponseData hands success to formResponseSuccess.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlinx.coroutines.withContext

internal suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> HttpResponse.toFormData(context: CoroutineContext): Data<APIResult5<O1, O2, O3, O4, O5>> {
	return when (this.status) {
		// A body that is not an array of at least five elements throws here instead of returning
		// Failure.
		HttpStatusCode.OK -> Coroutines.with(context) { requestNullBody<O1, O2, O3, O4, O5>() }
		HttpStatusCode.Accepted -> Data.Failure(FailureException(this.bodyAsText()))
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		// The elapsed value is the gap between the two timestamps, e.g. request at 1000 and
		// response at 4000 gives 3000.
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
			RequestTimeoutException(
				this.responseTime.timestamp - this.requestTime.timestamp
			)
		)
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}

/**
 * The branches match toFormData, but here success yields Data<Unit> and switches context with
 * withContext.
 */
suspend fun formResponseData(res: HttpResponse, context: CoroutineContext): Data<Unit> = when (res.status) {
	HttpStatusCode.OK -> withContext(context) {
		formResponseSuccess(res)
	}

	HttpStatusCode.Accepted -> Data.Failure(
		FailureException(res.bodyAsText())
	)

	HttpStatusCode.Unauthorized -> Data.Failure(
		UnauthorizedException("Unauthorized: 登录验证已过期")
	)

	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
		RequestTimeoutException(res.responseTime.timestamp - res.requestTime.timestamp)
	)

	else -> Data.Failure(
		IllegalArgumentException("Unknown Error: 未知错误")
	)
}
