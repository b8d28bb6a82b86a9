package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

// 处理 HTTP 状态码但未抛出异常
internal suspend inline fun <reified O1, reified O2, reified O3, reified O4> handleStatus(
    response: HttpResponse,
    context: CoroutineContext
) = when (response.status) {
    // 成功: 返回数据
    HttpStatusCode.OK -> withContext(context) { parseFourPartBody<O1, O2, O3, O4>(response) }
    // 失败但有响应: 返回 failed 和 message
    HttpStatusCode.Accepted -> Data.Failure(exception = FailureException(message = response.bodyAsText()))
    // 未授权错误
    HttpStatusCode.Unauthorized -> Data.Failure(exception = UnauthorizedException(message = "Unauthorized: 登录验证已过期"))
    // 超时错误
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(exception = RequestTimeoutException(
        millis = response.responseTime.timestamp - response.requestTime.timestamp
    ))
    // 其他错误
    else -> Data.Failure(exception = IllegalArgumentException("Unknown Error: 未知错误"))
}
