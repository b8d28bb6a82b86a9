package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json
import kotlin.coroutines.CoroutineContext

internal inline fun <
        reified O1, reified O2, reified O3, reified O4
        > internalFormCallback(
    context: CoroutineContext,
    crossinline block: suspend (O1, O2, O3, O4) -> Unit
): suspend (HttpResponse) -> Data<Unit> = { response ->
    when (response.status) {
        HttpStatusCode.OK -> {
            // Decoding and the callback both run in the given context, not the caller's.
            withContext(context) {
                // The response body is a JSON array holding the four values in order
                val array = response.body<JsonArray>()
                // Indexing throws if the array has fewer than four elements; extra elements are
                // ignored.
                val element1 = array[0]
                val element2 = array[1]
                val element3 = array[2]
                val element4 = array[3]
                val o1 = json.decodeFromJsonElement<O1>(element1)
                val o2 = json.decodeFromJsonElement<O2>(element2)
                val o3 = json.decodeFromJsonElement<O3>(element3)
                val o4 = json.decodeFromJsonElement<O4>(element4)
                block(o1, o2, o3, o4)
                Data.Success(Unit)
            }
        }
        // A 202 status is a failure, with the message sent as plain body text instead of the JSON
        // array.
        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        // Elapsed milliseconds from request to response: sent at 1000 and answered at 4000 gives
        // 3000.
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
