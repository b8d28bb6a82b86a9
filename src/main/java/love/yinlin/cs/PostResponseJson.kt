/*
 * Maps an HTTP response to a Data result: a 200 body is read as a JSON array and its first element
 * becomes an APIResult1, while 202, 401, the two timeout statuses and any other status become
 * Failure values.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import love.yinlin.extension.json
import kotlin.coroutines.CoroutineContext

internal suspend inline fun <reified O1> HttpResponse.handlePostResponseJson(context: CoroutineContext): Data<APIResult1<O1>> = when(this.status) {
    // Reading the body and decoding it both run inside the given coroutine context.
    HttpStatusCode.OK -> Coroutines.with(context) {
        body<JsonArray>().let { array ->
            // The first array element carries the result value
            val result = APIResult1(json.decodeFromJsonElement<O1>(array[0]))
            Data.Success(result)
        }
    }
    // For 202, the raw body text becomes the failure message.
    HttpStatusCode.Accepted -> Data.Failure(FailureException(this.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    // The exception carries the elapsed time, the response timestamp minus the request timestamp.
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(this.responseTime.timestamp - this.requestTime.timestamp))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
