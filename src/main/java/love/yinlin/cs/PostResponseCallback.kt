/*
 * Turns an HTTP response into a Data<Unit> result: on success the JSON body is decoded into five
 * typed values and handed to a callback, while other status codes become Data.Failure with a
 * matching exception.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import love.yinlin.extension.json

/**
 * Inline with reified type parameters so each decodeFromJsonElement call knows its target type at
 * the call site.
 */
internal suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> internalRequestCallback(
    response: HttpResponse, context: CoroutineContext, crossinline block: suspend (O1, O2, O3, O4, O5) -> Unit
): Data<Unit> = when (response.status) {
    HttpStatusCode.OK -> Coroutines.with(context) {
        // The body is a JSON array whose elements are the callback's arguments, in order
        val array = response.body<JsonArray>()
        // Elements are read by index 0 to 4, so extra elements are ignored and an array shorter
        // than five fails on the missing index.
        val t1 = json.decodeFromJsonElement<O1>(array[0])
        val t2 = json.decodeFromJsonElement<O2>(array[1])
        val t3 = json.decodeFromJsonElement<O3>(array[2])
        val t4 = json.decodeFromJsonElement<O4>(array[3])
        val t5 = json.decodeFromJsonElement<O5>(array[4])
        block(t1, t2, t3, t4, t5)
        Data.Success(Unit)
    }
    // A 202 carries the server's failure message as plain text.
    HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    // Carries the elapsed time between request and response timestamps, in milliseconds.
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
