/*
 * Turns an HTTP response into a Data result by status: only OK is parsed, on the given context,
 * and every other status becomes a failure.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

private suspend inline fun <reified O1> postResponse7(response: HttpResponse, context: CoroutineContext): Data<APIResult1<O1>> {
    return when (response.status) {
        HttpStatusCode.OK -> Coroutines.with(context) { parsePostResponse7<O1>(response) }
        // Accepted carries the failure message as plain body text.
        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        // Elapsed time is the response timestamp minus the request timestamp, e.g. 5000 minus 2000
        // gives 3000.
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
