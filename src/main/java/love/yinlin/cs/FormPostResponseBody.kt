/*
 * Decodes a response body as a JSON array, turns its first four elements into caller-chosen types
 * with the shared json instance, then hands them to the stored callback.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

class FormPostResponseBody(
    val response: HttpResponse,
    val block: suspend (Any?, Any?, Any?, Any?) -> Unit,
) {
    // The response body is a JSON array whose first four elements are decoded to their own types.
    suspend inline operator fun <reified O1, reified O2, reified O3, reified O4> invoke(scope: CoroutineScope): Data.Success<Unit> {
        val arr = response.body<JsonArray>()
        // An array with fewer than four elements throws here. Any elements after the fourth are
        // ignored.
        val o1 = json.decodeFromJsonElement<O1>(arr[0])
        val o2 = json.decodeFromJsonElement<O2>(arr[1])
        val o3 = json.decodeFromJsonElement<O3>(arr[2])
        val o4 = json.decodeFromJsonElement<O4>(arr[3])
        block(o1, o2, o3, o4)
        // Success is reached only after block returns. Exceptions from decoding or block
        // propagate.
        return Data.Success(Unit)
    }
}
