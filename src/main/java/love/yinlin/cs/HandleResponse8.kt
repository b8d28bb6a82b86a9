/*
 * Turns an HTTP response into a Data<Unit> by its status: 200 runs successBlock5 inside
 * Coroutines.with(context), 202 reports the body text as a failure, 401 and the two timeout
 * statuses give typed failures, and any other status gives a generic failure.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

suspend fun HttpResponse.handleResponse8(context: CoroutineContext): Data<Unit> {
    return when (status) {
        HttpStatusCode.OK -> {
            // A 200 succeeds on the given context without reading the body.
            Coroutines.with(context) {
                successBlock5()
            }
        }
        HttpStatusCode.Accepted -> {
            val str = bodyAsText()
            Data.Failure(FailureException(str))
        }
        HttpStatusCode.Unauthorized -> {
            Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        }
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            // Elapsed milliseconds between request and response; a request stamped 1000 and
            // answered at 1750 reports 750.
            Data.Failure(RequestTimeoutException(
                responseTime.timestamp - requestTime.timestamp,
            ))
        }
        else -> {
            Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
        }
    }
}
