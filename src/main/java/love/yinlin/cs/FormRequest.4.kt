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

/**
 * Builds a response handler that expects a JSON array of five elements on 200 OK,
 * decodes each element to its reified type and passes them to [block] in [context].
 */
internal inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> internalFormCallback(
    context: CoroutineContext,
    crossinline block: suspend (O1, O2, O3, O4, O5) -> Unit
): suspend (HttpResponse) -> Data<Unit> = { response ->
    when (response.status) {
        HttpStatusCode.OK -> Coroutines.with(context) {
            // Destructuring a JsonArray uses List component functions, so a body with fewer than
            // five elements throws instead of returning Failure, and extra elements are ignored.
            val (code, reason, rid, action, data) = response.body<JsonArray>()
            block(
                json.decodeFromJsonElement(code),
                json.decodeFromJsonElement(reason),
                json.decodeFromJsonElement(rid),
                json.decodeFromJsonElement(action),
                json.decodeFromJsonElement(data)
            )
            Data.Success(Unit)
        }

        // On 202 Accepted the plain-text body is the failure message.
        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))

        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))

        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            // Elapsed time in milliseconds between sending the request and receiving the response.
            Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
        }

        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
