/*
 * Decodes a JSON-array response body into five typed values, hands them to a callback, then
 * reports success.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

suspend inline fun <reified T1, reified T2, reified T3, reified T4, reified T5> HttpResponse.decodeSuccess(
    crossinline block: suspend (T1, T2, T3, T4, T5) -> Unit,
): Data.Success<Unit> {
    // A null or non-array body makes body<JsonArray>() throw instead of returning a failure.
    val array = body<JsonArray>()
    // Elements are read by position 0 to 4: a shorter array throws, and extra elements are
    // ignored.
    block(
        json.decodeFromJsonElement<T1>(array[0]),
        json.decodeFromJsonElement<T2>(array[1]),
        json.decodeFromJsonElement<T3>(array[2]),
        json.decodeFromJsonElement<T4>(array[3]),
        json.decodeFromJsonElement<T5>(array[4]),
    )
    // Reached only after the block finishes, because decoding or callback exceptions propagate to
    // the caller.
    return Data.Success(Unit)
}
