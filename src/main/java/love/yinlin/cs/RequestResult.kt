/*
 * Maps an HTTP status to a Data result: a 200 runs decodeBlock in the given coroutine context,
 * while 202, 401, 408 and 504 become specific Failure values and any other status a generic one.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

/**
 * 请求结果
 */
suspend inline fun <reified T1, reified T2, reified T3> HttpResponse.requestResult(
    context: CoroutineContext,
    noinline block: suspend (T1, T2, T3) -> Unit
): Data<Unit> {
    return when (status) {
        HttpStatusCode.OK -> Coroutines.with(context = context) { decodeBlock(response = this@requestResult, block = block) }
        HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText())) // 不可行请求
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        // Elapsed time is the gap between the request and response timestamps, so 1000 and 4000
        // give 3000.
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(millis = responseTime.timestamp - requestTime.timestamp))
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
