/*
 * Decodes a JSON array response body into three typed values and returns them as a success result.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

internal suspend inline fun <reified O1, reified O2, reified O3> parseBody(response: HttpResponse): Data<APIResult3<O1, O2, O3>> {
    // Elements 0, 1 and 2 must decode as O1, O2 and O3; extra elements are ignored.
    val body = response.body<JsonArray>()
    val o1 = json.decodeFromJsonElement<O1>(body[0])
    val o2 = json.decodeFromJsonElement<O2>(body[1])
    val o3 = json.decodeFromJsonElement<O3>(body[2])
    val result = APIResult3(o1, o2, o3)
    // Missing elements or decoding failures throw instead of producing a non-success Data.
    return Data.Success(result)
}
