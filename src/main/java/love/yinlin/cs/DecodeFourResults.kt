/*
 * Reads an HTTP response's JSON array body and decodes its first four elements into the four
 * reified types, returning them together as a successful Data.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// The response body is a JSON array holding the four results in order.
internal suspend inline fun <reified O1, reified O2, reified O3, reified O4> decodeFourResults(
    response: HttpResponse
): Data<APIResult4<O1, O2, O3, O4>> {
    val results = response.body<JsonArray>()

    // Elements past index 3 are ignored, and an array shorter than four throws here rather than
    // yielding a failed Data.
    val r1 = results[0]
    val r2 = results[1]
    val r3 = results[2]
    val r4 = results[3]

    // Each element is decoded with the shared json configuration, and a shape mismatch throws.
    val o1 = json.decodeFromJsonElement<O1>(r1)
    val o2 = json.decodeFromJsonElement<O2>(r2)
    val o3 = json.decodeFromJsonElement<O3>(r3)
    val o4 = json.decodeFromJsonElement<O4>(r4)

    val value = APIResult4(o1, o2, o3, o4)
    return Data.Success(value)
}
