package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

internal suspend inline fun <reified O1> handleFormResponse(response: HttpResponse, context: CoroutineContext) = when (response.status) {
    HttpStatusCode.OK -> withContext(context) { parseOkBody<O1>(response) }
    // Accepted carries the failure message as the plain body text.
    HttpStatusCode.Accepted -> Data.Failure(exception = FailureException(response.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(exception = UnauthorizedException("Unauthorized: 登录验证已过期"))
    // Elapsed milliseconds are responseTime minus requestTime, e.g. 4000 - 1000 gives 3000.
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(exception = RequestTimeoutException((response.responseTime.timestamp - response.requestTime.timestamp)))
    else -> Data.Failure(exception = IllegalArgumentException("Unknown Error: 未知错误"))
}
