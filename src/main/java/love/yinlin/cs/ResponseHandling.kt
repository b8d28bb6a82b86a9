/*
 * Turns an HTTP response into a Data result by status code. Only 200 OK is decoded into the
 * five-slot result by parseResponse; every other status becomes a Data.Failure.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import love.yinlin.data.Data

suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> handleResponse46(
    response: HttpResponse,
    context: CoroutineContext
): Data<APIResult5<O1, O2, O3, O4, O5>> {
    return when (response.status) {
        // Decoding runs on the caller-supplied context.
        HttpStatusCode.OK -> withContext(context) { parseResponse<O1, O2, O3, O4, O5>(response) }
        // A 202 counts as a failure, and its message is the raw body text.
        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        // The payload is elapsed milliseconds, e.g. request at 1000 and response at 1350 gives
        // 350.
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(
            response.responseTime.timestamp - response.requestTime.timestamp))
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
