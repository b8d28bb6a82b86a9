/*
 * Maps a Ktor response status to a Data<Unit> result, inlined at each call site. A 200 OK runs
 * block on the given context and returns success. A 202 returns a failure holding the body text,
 * and a 401, a 408 or 504, and any other status return fixed failure exceptions.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.withContext

import love.yinlin.data.Data

suspend inline fun postRequestCallback5(
    response: HttpResponse,
    context: CoroutineContext,
    crossinline block: suspend () -> Unit
): Data<Unit> {
    when (response.status) {
        HttpStatusCode.OK -> {
            // Because block is crossinline, it can be passed into this nested lambda and runs on
            // context.
            return withContext(context) {
                postRequestCallback5Success(response, block)
            }
        }

        HttpStatusCode.Accepted -> {
            val s = response.bodyAsText()
            val e = FailureException(s)
            return Data.Failure(e)
        }

        HttpStatusCode.Unauthorized -> {
            return Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        }

        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            // Duration between request and response timestamps, e.g. 2300 - 2000 = 300 ms.
            return Data.Failure(
                RequestTimeoutException(
                    response.responseTime.timestamp - response.requestTime.timestamp
                )
            )
        }

        else -> {
            return Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
        }
    }
}
