package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

@PublishedApi internal suspend inline fun <reified O1, reified O2, reified O3> handleFormResponse(
    response: HttpResponse,
    context: CoroutineContext
): Data<APIResult3<O1, O2, O3>> =
    when (response.status) {
        // Only OK has its body parsed, and the decoding runs in the caller's context. Accepted
        // instead carries the failure message as plain body text.
        HttpStatusCode.OK -> Coroutines.with(context) { parseApiResult(response) }
        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        // Elapsed time is the difference of the two timestamps in milliseconds, e.g. request at
        // 1000 and response at 6000 gives 5000.
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            val requestTime = response.requestTime.timestamp
            val responseTime = response.responseTime.timestamp
            Data.Failure(RequestTimeoutException(responseTime - requestTime))
        }
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
