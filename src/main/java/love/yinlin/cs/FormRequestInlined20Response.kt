/*
 * Maps a response's HTTP status to a Data result, where only 200 decodes a body and every other
 * status yields a Failure.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import love.yinlin.data.Data

internal suspend inline fun <reified O1, reified O2, reified O3> handleResponse(
    response: HttpResponse, context: CoroutineContext
): Data<APIResult3<O1, O2, O3>> = when (response.status) {
    // Statuses match exactly, so other 2xx codes such as 201 fall through to the else branch.
    HttpStatusCode.OK -> withContext(context = context) { response.parseResult<O1, O2, O3>() }
    // A 202 response carries the server's failure message as plain body text.
    HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(exception = UnauthorizedException("Unauthorized: 登录验证已过期"))
    // The exception receives the elapsed milliseconds between the request and response timestamps,
    // so 1000 and 1500 give 500.
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
        exception = RequestTimeoutException(
            response.responseTime.timestamp - response.requestTime.timestamp
        )
    )

    else -> Data.Failure(exception = IllegalArgumentException("Unknown Error: 未知错误"))
}
