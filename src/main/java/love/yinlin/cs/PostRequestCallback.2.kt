package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

@PublishedApi
@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun <reified O1, reified O2> HttpResponse.handleResponse(
    context: CoroutineContext,
    noinline block: suspend (O1, O2) -> Unit
): Data<Unit> {
    // Only 200 decodes the body, within the given context; unlisted statuses, including other 2xx,
    // become a generic failure.
    return when (status) {
        HttpStatusCode.OK -> Coroutines.with(context) {
            decodeBody(block)
        }
        HttpStatusCode.Accepted -> { // 202 Accepted
            // A 202 carries its failure message as the plain-text body.
            Data.Failure(FailureException(bodyAsText()))
        }
        HttpStatusCode.Unauthorized -> { // 401
            Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        }
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> { // 408, 504
            // Elapsed milliseconds, e.g. 1500 minus 1000 gives 500.
            val duration = responseTime.timestamp - requestTime.timestamp
            Data.Failure(RequestTimeoutException(duration))
        }
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
