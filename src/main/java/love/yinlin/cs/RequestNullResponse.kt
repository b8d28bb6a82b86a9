/*
 * Converts an HTTP response into a Data result by its status code: only a 200 body is parsed, in
 * the given coroutine context, and every other status becomes a Data.Failure carrying a
 * status-specific exception.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

/**
 * 根据HTTP响应状态码将响应转换为Data对象的异步函数
 *
 * @param response HTTP客户端响应对象，包含状态码和响应内容
 * @param context 解析响应内容时使用的协程上下文
 * @return Data 包含成功或失败状态的Data封装对象
 *
 * 支持的状态码：
 * - OK (200): 在context中解析响应内容，返回APIResult5
 * - Accepted (202): 以响应文本构造FailureException
 * - Unauthorized (401): 登录验证过期，返回UnauthorizedException
 * - RequestTimeout (408)/GatewayTimeout (504): 请求超时，返回RequestTimeoutException
 * - 其他状态码: 无法识别，返回IllegalArgumentException
 */
suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> handleResponse(
    response: HttpResponse,
    context: CoroutineContext,
): Data<*> {
    // Statuses match exactly, so a 201 or 204 falls to the else branch; for a timeout with request
    // timestamp 1000 and response timestamp 1450, the failure carries 450.
    return when (response.status) {
        // 200 - 请求成功，解析响应内容为业务数据
        HttpStatusCode.OK -> Coroutines.with(context) { parseBody<O1, O2, O3, O4, O5>(response) }

        // 202 - 响应文本作为失败信息
        HttpStatusCode.Accepted -> {
            // Reading the body suspends in the caller's context, because only the 200 branch
            // switches to the given context.
            val message = response.bodyAsText()
            // An empty body gives a failure with an empty message.
            Data.Failure(FailureException(message))
        }

        // 401 - 登录验证已过期
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))

        // 408/504 - 请求超时，耗时为响应时间与请求时间之差
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
            RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)
        )

        // 其他状态码 - 无法识别的错误类型
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
