/*
 * Decodes a JSON array response body by position into three typed values and wraps them as a
 * successful result.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

@PublishedApi internal suspend inline fun <reified O1, reified O2, reified O3> parseApiResult(
    response: HttpResponse
): Data<APIResult3<O1, O2, O3>> {
    val raw = response.body<JsonArray>()
    // Elements 0, 1 and 2 become O1, O2 and O3, and any extra elements are ignored; a shorter
    // array or a mismatched element throws instead of returning a failure.
    val o1 = json.decodeFromJsonElement<O1>(raw[0])
    val o2 = json.decodeFromJsonElement<O2>(raw[1])
    val o3 = json.decodeFromJsonElement<O3>(raw[2])
    return Data.Success(APIResult3(o1, o2, o3))
}
