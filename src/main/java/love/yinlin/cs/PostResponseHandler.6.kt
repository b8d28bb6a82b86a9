package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

suspend fun postResponseHandler(
    response: HttpResponse,
    context: CoroutineContext,
    block: suspend () -> Unit
): Data<Unit> {
    return when (response.status) {
        // Only the OK path switches to context; failures are built on the caller's context.
        HttpStatusCode.OK -> withContext(context) {
            postResponseBlock(response, block)
        }
        // Accepted carries the server's error message as plain body text.
        HttpStatusCode.Accepted -> Data.Failure(
            FailureException(response.bodyAsText())
        )
        HttpStatusCode.Unauthorized -> Data.Failure(
            UnauthorizedException("Unauthorized: 登录验证已过期")
        )
        HttpStatusCode.RequestTimeout,
        HttpStatusCode.GatewayTimeout -> {
            // Elapsed milliseconds between request and response, e.g. 5000 - 2000 = 3000.
            Data.Failure(
                RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)
            )
        }
        else -> {
            Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
        }
    }
}
