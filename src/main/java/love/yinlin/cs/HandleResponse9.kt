/*
 * Decodes a response into Data<APIResult1<O1>> for a reified O1, with the same status mapping as
 * handleResponse8. Only a 200 parses the body as JSON, and it does so inside
 * Coroutines.with(context). A 202 turns the body text into a failure, while 401, timeouts and
 * other statuses give fixed failures.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.serialization.json.JsonArray
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import love.yinlin.extension.to

suspend inline fun <reified O1> HttpResponse.handleResponse9(context: CoroutineContext): Data<APIResult1<O1>> {
    return when (status) {
        HttpStatusCode.OK -> {
            Coroutines.with(context) {
                // The result is the first element of the returned JSON array
                Data.Success(APIResult1(body<JsonArray>()[0].to<O1>()))
            }
        }
        HttpStatusCode.Accepted -> {
            // A 202 counts as a failure, and the raw response body becomes its message.
            val str = bodyAsText()
            Data.Failure(FailureException(str))
        }
        HttpStatusCode.Unauthorized -> {
            Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        }
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            Data.Failure(RequestTimeoutException(
                responseTime.timestamp - requestTime.timestamp,
            ))
        }
        else -> {
            Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
        }
    }
}
