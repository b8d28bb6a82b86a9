package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

internal suspend inline fun <reified O1, reified O2, reified O3> HttpResponse.formResponse(
    context: CoroutineContext,
    noinline block: suspend (O1, O2, O3) -> Unit
) = when (status) {
    // Only a 200 response decodes the body, and block runs on the caller's context instead of the
    // IO dispatcher.
    HttpStatusCode.OK -> Coroutines.with(context) {
        formBody(block)
    }
    // The body of an Accepted response carries the failure message
    HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
        // Reports elapsed milliseconds, for example a request at 1000 and response at 31000 gives
        // 30000.
        Data.Failure(RequestTimeoutException(responseTime.timestamp - requestTime.timestamp))
    }
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
