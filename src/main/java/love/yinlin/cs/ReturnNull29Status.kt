/*
 * Maps an HTTP response status to a Data result: only OK decodes the four-part body, while other
 * statuses become Failures carrying a matching exception.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import love.yinlin.data.Data

internal suspend inline fun <reified O1, reified O2, reified O3, reified O4> returnNull29Status(
    response: HttpResponse,
    context: CoroutineContext
): Data<APIResult4<O1, O2, O3, O4>> = when (response.status) {
    HttpStatusCode.OK -> withContext(context) { returnNull29Body(response) }
    // An Accepted status carries the server's body text as the failure message.
    HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    // The exception gets the elapsed time between request and response timestamps.
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(
        response.responseTime.timestamp - response.requestTime.timestamp)
    )
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
