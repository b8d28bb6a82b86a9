package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

/**
 * Only OK reaches the parser; every other status becomes a Failure without decoding JSON.
 */
@PublishedApi
internal suspend inline fun <reified T1 : Any, reified T2 : Any> HttpResponse.handleFormResponse(context: CoroutineContext): Data<APIResult2<T1, T2>> = when (val status = status) {
    // The body is decoded on the given context
    HttpStatusCode.OK -> Coroutines.with(context) { parseFormResponse<T1, T2>() }
    // Accepted carries the failure message as plain body text, not JSON.
    HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    // Carries the elapsed milliseconds between the request and response timestamps.
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(responseTime.timestamp - requestTime.timestamp))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
