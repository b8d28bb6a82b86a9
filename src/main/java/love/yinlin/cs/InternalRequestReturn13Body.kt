/*
 * Decodes a JSON array response body into the two typed fields of APIResult2 and returns it as
 * success.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

@Suppress("UNUSED")
suspend inline fun <reified O1, reified O2> HttpResponse.internalRequestReturn13Body(): Data<APIResult2<O1, O2>> {
    val array = body<JsonArray>()
    // Position sets the type, so index 0 must decode as O1 and index 1 as O2; a shorter array
    // throws.
    val result = APIResult2(
        json.decodeFromJsonElement<O1>(array[0]),
        json.decodeFromJsonElement<O2>(array[1])
    )
    return Data.Success(result)
}
