/*
 * Maps an HTTP response status to Data: only 200 OK is parsed, within the given coroutine context;
 * other statuses become Data.Failure with a status-specific exception.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.withContext

import love.yinlin.data.Data

suspend fun internalFormResponse(response: HttpResponse, context: CoroutineContext): Data<*> = when (response.status) {
    HttpStatusCode.OK -> withContext(context) {
        response.parseApiResult()
    }
    // 202 Accepted carries a failure message as the raw body text.
    HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: \u767b\u5f55\u9a8c\u8bc1\u5df2\u8fc7\u671f"))
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
        // Timeout duration is response timestamp minus request timestamp.
        Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
    }
    else -> Data.Failure(IllegalArgumentException("Unknown Error: \u672a\u77e5\u9519\u8bef"))
}
