/*
 * Maps an HTTP response to a Data result by its status: OK decodes the JSON array body into four
 * typed values, and every other status becomes a Data.Failure with a status-specific exception.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

internal suspend inline fun <reified O1, reified O2, reified O3, reified O4> requestNullLambda(
    context: CoroutineContext,
    response: HttpResponse
) = when (response.status) {
    HttpStatusCode.OK -> Coroutines.with(context, requestNullBodyLambda<O1, O2, O3, O4>(response))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    // Accepted counts as a failure whose message is the raw body text.
    HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
    // Both timeouts carry the elapsed time: response timestamp minus request timestamp.
    HttpStatusCode.RequestTimeout,
    HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
