package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

suspend fun formResponseHandler(response: HttpResponse, context: CoroutineContext): Data<Unit> {
    return when (response.status) {
        // Only 200 succeeds, and its result is built on the given context.
        HttpStatusCode.OK -> Coroutines.with(context) { formResponseSuccess() }
        // 202 counts as failure; its body text becomes the message.
        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            // Elapsed milliseconds between request and response timestamps.
            Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
        }
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
