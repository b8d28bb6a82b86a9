package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

internal suspend fun HttpResponse.handleFormResponse(context: CoroutineContext): Data =
    when (this.status) {
        // Only a 200 reply is parsed, and on the given context.
        HttpStatusCode.OK -> Coroutines.with(context) { this@handleFormResponse.parseResponse() }
        // A 202 reply means failure; its body text becomes the message.
        HttpStatusCode.Accepted -> {
            val jsonString = this.bodyAsText()
            Data.Failure(FailureException(jsonString))
        }
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        // Elapsed time, e.g. response 1500 minus request 1000 gives 500.
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout ->
            Data.Failure(RequestTimeoutException(this.responseTime.timestamp - this.requestTime.timestamp))
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
