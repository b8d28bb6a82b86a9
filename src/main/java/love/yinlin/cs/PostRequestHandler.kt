/*
 * Converts an HTTP POST response into a Data result: a 200 body is parsed by readPostResult, and
 * 202, 401, 408/504 and every other status each become a Data.Failure with its own exception type.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

/**
 * The function must be inline with reified type parameters so that the five concrete result types
 * reach readPostResult.
 */
internal suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> handlePostResponse(
    response: HttpResponse,
    context: CoroutineContext
): Data<APIResult5<O1, O2, O3, O4, O5>> {
    return when (response.status) {
        // Only the success path switches to the caller-supplied context, so body parsing runs
        // there.
        HttpStatusCode.OK -> withContext(context) { readPostResult<O1, O2, O3, O4, O5>(response) }
        // For 202, the response body text becomes the failure message.
        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            // Both timestamps are in epoch milliseconds; for example, a request at 1000 and a
            // response at 31000 give 30000.
            val elapsed = response.responseTime.timestamp - response.requestTime.timestamp
            Data.Failure(RequestTimeoutException(elapsed))
        }
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
