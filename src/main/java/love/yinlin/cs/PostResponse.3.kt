package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.CoroutineScope
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

/**
 * Only 200 runs block, inside context; every other status, including other 2xx codes, yields
 * Data.Failure.
 */
internal suspend inline fun HttpResponse.handlePostResponse(
    context: CoroutineContext,
    crossinline block: suspend CoroutineScope.() -> Data
): Data = when(this.status) {
    HttpStatusCode.OK -> Coroutines.with(context) { block() }
    // 202 means failure here; the body text becomes the message.
    HttpStatusCode.Accepted -> Data.Failure(FailureException(this.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(this.responseTime.timestamp - this.requestTime.timestamp))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
