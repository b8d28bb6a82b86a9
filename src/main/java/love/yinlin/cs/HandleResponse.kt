package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

internal suspend inline fun <reified O1, reified O2, reified O3, reified O4> HttpResponse.handleResponse(context: CoroutineContext): Data<APIResult4<O1, O2, O3, O4>> {
    return when(this.status) {
        HttpStatusCode.OK -> {
            // Decoding runs under the caller's context rather than the current one.
            Coroutines.with(context) {
                this@handleResponse.parseApiResult4<O1, O2, O3, O4>()
            }
        }
        // A 202 status is treated as failure, with the raw body text as its message.
        HttpStatusCode.Accepted -> {
            Data.Failure(FailureException(this.bodyAsText()))
        }
        HttpStatusCode.Unauthorized -> {
            Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        }
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            Data.Failure(RequestTimeoutException(this.responseTime.timestamp - this.requestTime.timestamp))
        }
        else -> {
            // Every other status, including other 2xx codes, yields the same generic failure.
            Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
        }
    }
}
