package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import love.yinlin.data.Data

internal suspend inline fun <reified O1, reified O2, reified O3> handleResponse(
    response: HttpResponse,
    coroutineContext: CoroutineContext
): Data = when (response.status) {
    // Only a 200 body is decoded, and on the supplied context.
    HttpStatusCode.OK -> withContext(coroutineContext) {
        parseBody<O1, O2, O3>(response)
    }
    // A 202 carries the failure message as plain text, not JSON.
    HttpStatusCode.Accepted -> {
        val message = response.bodyAsText()
        Data.Failure(FailureException(message))
    }
    HttpStatusCode.Unauthorized -> Data.Failure(
        UnauthorizedException("Unauthorized: 登录验证已过期")
    )
    // Reports elapsed milliseconds: a request sent at 1000 and answered at 31000 gives 30000.
    HttpStatusCode.RequestTimeout,
    HttpStatusCode.GatewayTimeout -> Data.Failure(
        RequestTimeoutException(
            response.responseTime.timestamp - response.requestTime.timestamp
        )
    )
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
