/*
 * Turns a Ktor HttpResponse into a Data result. On 200 OK the body is decoded into a three- or
 * four-part API result inside the given coroutine context; any other status becomes a Data.Failure
 * whose exception depends on the status. Both functions map statuses identically and differ only
 * in arity and decoder.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

suspend inline fun<reified O1 : Any, reified O2 : Any, reified O3 : Any> HttpResponse.parseResult(context: CoroutineContext): Data<APIResult3<O1, O2, O3>> {
    return when (status) {
        HttpStatusCode.OK -> Coroutines.with(context) { parseTriple<O1, O2, O3>() }
        // A 202 Accepted is a failure whose message is the raw response body text.
        HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        // The timeout duration is response minus request timestamp, for example 4000 minus 1500
        // gives 2500.
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
            RequestTimeoutException(
                responseTime.timestamp - requestTime.timestamp
            )
        )

        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}

internal suspend inline fun <reified A, reified B, reified C, reified D> HttpResponse.requestResult(
	context: CoroutineContext
): Data<APIResult4<A, B, C, D>> {
	// Any status not listed, such as 500 or 404, falls through to the generic unknown-error
	// failure.
	return when (status) {
		HttpStatusCode.OK -> Coroutines.with(context) { bodyResult4<A, B, C, D>() }
		HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
			val time = responseTime.timestamp - requestTime.timestamp
			Data.Failure(RequestTimeoutException(time))
		}
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}
