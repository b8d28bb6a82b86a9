package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.withContext

import love.yinlin.data.Data

internal suspend inline fun <reified O1> HttpResponse.handleResponse(context: CoroutineContext): Data<APIResult1<O1>> = when (status) {
    HttpStatusCode.OK -> withContext(context) { parseBody<O1>() }
    // 202 Accepted counts as a failure; the response body text becomes its message.
    HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    // Carries the elapsed time, e.g. timestamps 1500 and 4000 give 2500.
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(responseTime.timestamp - requestTime.timestamp))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
