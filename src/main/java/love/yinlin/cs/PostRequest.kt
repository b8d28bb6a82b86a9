package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

suspend inline fun <reified O1, reified O2, reified O3> HttpResponse.handlePostResponse(
    context: CoroutineContext,
    crossinline block: suspend (O1, O2, O3) -> Unit
): Data<Unit> {
    return when (status) {
        // Only 200 runs the block; every status not listed, even other 2xx, becomes a generic
        // failure.
        HttpStatusCode.OK -> {
            Coroutines.with(context) { decodePostResponseBody(block) }
        }
        HttpStatusCode.Accepted -> {
            // A 202 carries the server's failure message as plain body text.
            val s = bodyAsText()
            Data.Failure(FailureException(s))
        }
        HttpStatusCode.Unauthorized -> {
            Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        }
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            // Elapsed milliseconds between request and response.
            Data.Failure(RequestTimeoutException(responseTime.timestamp - requestTime.timestamp))
        }
        else -> {
            Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
        }
    }
}
