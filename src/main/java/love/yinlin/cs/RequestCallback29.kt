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

suspend inline fun <reified O1, reified O2, reified O3, reified O4> HttpResponse.requestCallback29(
    context: CoroutineContext,
    crossinline block: suspend (O1, O2, O3, O4) -> Unit
): Data<Unit> {
    return when (status) {
        HttpStatusCode.OK -> Coroutines.with(context) {
            // The body is a JSON array whose first four elements are decoded in type order O1,
            // O2, O3, O4 before the block runs, so a failed decode stops it.
            val array = body<JsonArray>()
            block(json.decodeFromJsonElement(array[0]), json.decodeFromJsonElement(array[1]), json.decodeFromJsonElement(array[2]), json.decodeFromJsonElement(array[3]))
            Data.Success(Unit)
        }
        HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            // Elapsed milliseconds between sending and receiving, e.g. 1500 - 1000 = 500.
            Data.Failure(RequestTimeoutException(responseTime.timestamp - requestTime.timestamp))
        }
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
