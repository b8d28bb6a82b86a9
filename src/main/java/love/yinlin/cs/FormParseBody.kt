/*
 * Reads a response body as a JSON array, decodes its leading elements into typed values, hands
 * them to a suspending callback, then reports success.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// The body is a JSON array whose first five elements are decoded into the block's arguments.
suspend inline fun <reified T1 : Any, reified T2: Any, reified T3 : Any, reified T4 : Any, reified T5: Any?> formParseBody(
    response: HttpResponse,
    block: suspend (T1, T2, T3, T4, T5) -> Unit,
): Data.Success<Unit> {
    // Elements past the fifth are ignored, and an array shorter than five makes the indexing below
    // throw.
    val array = response.body<JsonArray>()
    // All five values are decoded before block runs, so a decode failure skips it; only T5 may be
    // nullable.
    block(
        json.decodeFromJsonElement<T1>(array[0]),
        json.decodeFromJsonElement<T2>(array[1]),
        json.decodeFromJsonElement<T3>(array[2]),
        json.decodeFromJsonElement<T4>(array[3]),
        json.decodeFromJsonElement<T5>(array[4]),
    )
    // Reached only if block returns normally, since exceptions propagate.
    return Data.Success(Unit)
}
