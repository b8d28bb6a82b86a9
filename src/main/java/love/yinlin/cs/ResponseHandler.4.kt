package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

/**
 * Only an OK response has its body decoded; every other status except Accepted becomes a failure
 * without reading the body.
 */
internal suspend inline fun <reified O1, reified O2> handleResponse(
    response: HttpResponse,
    context: CoroutineContext,
): Data<APIResult2<O1, O2>> = when (response.status) {
    HttpStatusCode.OK -> Coroutines.with(context) { parseBody<O1, O2>(response) }
    // An "Accepted" status carries the failure message as the response body
    HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
    HttpStatusCode.Unauthorized -> {
        Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    }
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
        // Elapsed milliseconds, e.g. sent at 1000 and answered at 4000 gives 3000.
        Data.Failure(RequestTimeoutException(response.let {
            it.responseTime.timestamp - it.requestTime.timestamp
        }))
    }
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
