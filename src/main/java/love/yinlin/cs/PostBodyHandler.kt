/*
 * Decodes a JSON-array response body into five typed values and passes them, in order, to a
 * callback.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> handlePostBody(
    response: HttpResponse,
    noinline block: suspend (O1, O2, O3, O4, O5) -> Unit
): Data.Success<Unit> {
    val data = response.body<JsonArray>()
    // An array with fewer than five elements throws while indexing, before any decoding; elements
    // past the fifth are ignored.
    val obj1 = data[0]
    val obj2 = data[1]
    val obj3 = data[2]
    val obj4 = data[3]
    val obj5 = data[4]
    // All five elements are decoded before block runs, so any decoding failure skips it.
    block(
        json.decodeFromJsonElement<O1>(obj1),
        json.decodeFromJsonElement<O2>(obj2),
        json.decodeFromJsonElement<O3>(obj3),
        json.decodeFromJsonElement<O4>(obj4),
        json.decodeFromJsonElement<O5>(obj5)
    )
    // The decoded values reach only block; the result carries none of them.
    return Data.Success(Unit)
}
