package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

@PublishedApi
internal suspend inline fun handleFormResponse(response: HttpResponse, context: CoroutineContext): Data<Unit> {
    when (response.status) {
        // Only the success value is built inside the given context; every failure returns
        // directly.
        HttpStatusCode.OK -> return Coroutines.with(context) {
            Data.Success(Unit)
        }
        HttpStatusCode.Accepted -> {
            // Accepted carries a failure whose message is the response body text.
            return Data.Failure(FailureException(response.bodyAsText()))
        }
        HttpStatusCode.Unauthorized -> {
            return Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        }
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            // Elapsed milliseconds between the request and response timestamps.
            return Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
        }
        else -> return Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
