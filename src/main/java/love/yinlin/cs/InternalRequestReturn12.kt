/*
 * Turns an HTTP response into a Data result: 200 OK decodes a JSON array body inside the given
 * coroutine context, and every other status becomes a Data.Failure with a status-specific
 * exception.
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

@Suppress("UNUSED")
suspend inline fun <reified O1> internalRequestReturn12(response: HttpResponse, context: CoroutineContext): Data<APIResult1<O1>> = when(response.status) {
    HttpStatusCode.OK -> Coroutines.with(context) {
        val array = response.body<JsonArray>()
        // Elements after index 0 are ignored, and an empty array throws on indexing rather than
        // yielding a failure.
        val result = APIResult1(json.decodeFromJsonElement<O1>(array[0]))
        Data.Success(result)
    }
    HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    // Elapsed milliseconds between request and response; for example, sent at 1000 and answered at
    // 31000 gives 30000.
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
