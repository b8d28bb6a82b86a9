/*
 * Maps the response status to a Data result: only 200 OK is decoded into an APIResult2, and any
 * other status becomes a Data.Failure.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import love.yinlin.data.Data

internal suspend inline fun <reified O1, reified O2> formResponseInlined(response: HttpResponse, context: CoroutineContext): Data<APIResult2<O1, O2>> = when (response.status) {
    // Only the body decoding switches to the caller's context.
    HttpStatusCode.OK -> withContext(context) { formBodyInlined<O1, O2>(response) }
    HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    // Carries the elapsed time, so a request timestamp of 1000 and a response timestamp of 4000
    // give 3000.
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
        RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
