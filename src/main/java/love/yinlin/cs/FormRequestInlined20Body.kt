/*
 * Decodes a successful response body as a JSON array whose first three elements become the three
 * typed parts of the result.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

internal suspend inline fun <reified O1, reified O2, reified O3> HttpResponse.parseResult(): Data<APIResult3<O1, O2, O3>> {
    // An array shorter than three elements throws on indexing instead of returning a Failure, and
    // any extra elements are ignored.
    val array = body<JsonArray>()
    val result = APIResult3<O1, O2, O3>(
        json.decodeFromJsonElement(array[0]),
        json.decodeFromJsonElement(array[1]),
        json.decodeFromJsonElement(array[2])
    )
    return Data.Success(result)
}
