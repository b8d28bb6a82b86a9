package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

/**
 * Only 200 decodes the body and runs the block on the given context; other statuses return a
 * Failure without calling it.
 */
internal suspend inline fun <reified A, reified B, reified C> handleResponse(
    response: HttpResponse,
    context: CoroutineContext,
    noinline block: suspend (a: A, b: B, c: C) -> Unit
) : Data<Unit> = when (response.status) {
    HttpStatusCode.OK -> withContext(context) { decodeBody(response, block) }
    // A 202 reply signals failure, with the message as its body text.
    HttpStatusCode.Accepted -> Data.Failure(exception = FailureException(response.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(exception = UnauthorizedException("Unauthorized: 登录验证已过期"))
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
        // Elapsed time, e.g. timestamps 1500 and 1000 give 500.
        val deltaTime = response.responseTime.timestamp - response.requestTime.timestamp
        Data.Failure(
            exception = RequestTimeoutException(deltaTime)
        )
    }
    else -> Data.Failure(exception = IllegalArgumentException("Unknown Error: 未知错误"))
}
