package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

private suspend inline fun <reified O1, reified O2, reified O3, reified O4> handlePostResponse(
    response: HttpResponse,
    context: CoroutineContext,
    noinline block: suspend (O1, O2, O3, O4) -> Unit
): Data<Unit> {
    return when (response.status) {
        // Only 200 is decoded; the decode and the callback both run in the given context.
        HttpStatusCode.OK -> withContext(context) {
            readPostBody<O1, O2, O3, O4>(response, block)
        }

        // A 202 carries the failure message as plain text.
        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))

        // 客户端超时与网关超时, 返回超时错误
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            // Elapsed ms, e.g. sent at 1000 and answered at 31000 gives 30000.
            Data.Failure(
                RequestTimeoutException(
                    millis = response.responseTime.timestamp - response.requestTime.timestamp
                )
            )
        }

        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
