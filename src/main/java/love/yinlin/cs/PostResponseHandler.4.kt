package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> HttpResponse.handleResponse(
    context: CoroutineContext,
    crossinline block: suspend (O1, O2, O3, O4, O5) -> Unit
) = when (status) {
    HttpStatusCode.OK -> withContext(context) {
        val body = call.body<JsonArray>()
        // Elements 0 to 4 decode into O1 to O5 in order; a body with fewer than five elements
        // throws, and extra elements are ignored.
        block(
            json.decodeFromJsonElement(body[0]),
            json.decodeFromJsonElement(body[1]),
            json.decodeFromJsonElement(body[2]),
            json.decodeFromJsonElement(body[3]),
            json.decodeFromJsonElement(body[4])
        )
        // Exceptions from decoding or block propagate rather than becoming a Failure.
        Data.Success(Unit)
    }
    // 202 carries the server's failure message as plain text.
    HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(responseTime.timestamp - requestTime.timestamp))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
