/*
 * Turns an HTTP response into a Data result by status code: only 200 is decoded, on the supplied
 * coroutine context, as a four-part array, while other statuses become Failures with
 * status-specific exceptions.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

suspend inline fun <reified O1, reified O2, reified O3, reified O4> responseResult(
    response: HttpResponse,
    context: CoroutineContext
): Data<APIResult4<O1, O2, O3, O4>> = when (response.status) {
    HttpStatusCode.OK -> withContext(context) {
        parseArrayResult<O1, O2, O3, O4>(response)
    }
    HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    HttpStatusCode.RequestTimeout,
    HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
