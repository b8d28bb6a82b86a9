/*
 * Decodes a JSON array response body into three typed values and returns them together as a
 * successful result.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

@PublishedApi
internal suspend inline fun <reified O1, reified O2, reified O3> parsePostArray(response: HttpResponse): Data<APIResult3<O1, O2, O3>> {
    val array = response.body<JsonArray>()
    // Elements map by position to O1, O2 and O3, and any extra elements are ignored; an array with
    // fewer than three elements throws instead of returning a failure.
    val o1 = array[0]
    val o2 = array[1]
    val o3 = array[2]
    return Data.Success(
        APIResult3(
            json.decodeFromJsonElement<O1>(o1),
            json.decodeFromJsonElement<O2>(o2),
            json.decodeFromJsonElement<O3>(o3)
        )
    )
}
