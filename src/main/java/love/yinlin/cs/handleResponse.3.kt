package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

/**
 * Only status 200 runs decodeBlock, on the given context; every other status becomes a
 * Data.Failure instead of throwing.
 */
suspend fun handleResponse(response: HttpResponse, decodeBlock: suspend (HttpResponse) -> Data, context: CoroutineContext): Data =
    when (response.status) {
        HttpStatusCode.OK -> withContext(context) { decodeBlock(response) }
        // Status 202 signals a failure whose message is the raw body text.
        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
            RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)
        )
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
