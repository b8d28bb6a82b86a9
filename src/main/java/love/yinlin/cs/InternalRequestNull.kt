/*
 * Turns an HTTP response into a Data result: only status 200 parses the five nullable outputs, and
 * every other status becomes a Data.Failure.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

internal suspend inline fun <reified O1, reified O2, reified O3, reified O4,
        reified O5> internalRequestReturnNull(
    response: HttpResponse, context: CoroutineContext
): Data<APIResult5<O1?, O2?, O3?, O4?, O5?>> = when(response.status) {
    // Parsing runs inside the caller-supplied context through Coroutines.with.
    HttpStatusCode.OK -> Coroutines.with(context) { parseApiResultNull<O1, O2, O3, O4, O5>(response) }
    // Elapsed Ktor timestamps in milliseconds, e.g. request 1000 and response 4000 gives 3000.
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
        RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)
    )
    // Status 202 counts as failure, with the body text as the message.
    HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
