/*
 * Turns an HTTP response status into a Data<Unit> result, running the caller's suspend block only
 * when the status is OK and mapping every other status to a failure.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode

import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

import kotlin.coroutines.CoroutineContext

suspend inline fun HttpResponse.requestCallback3(
    context: CoroutineContext,
    crossinline block: suspend () -> Unit
): Data<Unit> {
    return when (status) {
        // The response body is never read here; Success is returned only after the block finishes
        // inside the given context.
        HttpStatusCode.OK -> Coroutines.with(context) {
            block()
            Data.Success(Unit)
        }
        // Accepted is treated as a failure, and the response body text becomes the exception's
        // message.
        HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            // The elapsed time is the response timestamp minus the request timestamp.
            Data.Failure(RequestTimeoutException(responseTime.timestamp - requestTime.timestamp))
        }
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
