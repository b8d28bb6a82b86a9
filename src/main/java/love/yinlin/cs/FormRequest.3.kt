package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode

import kotlin.coroutines.CoroutineContext

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement

import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import love.yinlin.extension.json

internal inline fun <reified O1, reified O2, reified O3, reified O4> internalFormCallback(
    context: CoroutineContext,
    noinline block: suspend (O1, O2, O3, O4) -> Unit
): HttpCallback<Unit> = { response: HttpResponse ->
    when (response.status) {
        // Decoding and the block run inside the given context.
        HttpStatusCode.OK -> Coroutines.with(context) {
            // The body is a JSON array whose first four elements are decoded into the block's arguments
            val array = response.body<JsonArray>()
            // An array shorter than four elements fails here by index, and any elements past the
            // fourth are ignored.
            val d1 = json.decodeFromJsonElement<O1>(array[0])
            val d2 = json.decodeFromJsonElement<O2>(array[1])
            val d3 = json.decodeFromJsonElement<O3>(array[2])
            val d4 = json.decodeFromJsonElement<O4>(array[3])
            block(d1, d2, d3, d4)
            Data.Success(Unit)
        }
        // For Accepted, the failure message is the raw body text.
        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            // Reports the elapsed time as the response timestamp minus the request timestamp, e.g.
            // 4000 - 1000 gives 3000.
            Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
        }
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
