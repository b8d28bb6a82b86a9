/*
 * Reads the body as a JSON array and decodes its first four elements into the four requested
 * types, returned together as one success.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

internal suspend inline fun <reified O1, reified O2, reified O3, reified O4> parseFourPartBody(response: HttpResponse): Data<*> {
    val array = response.body<JsonArray>()
    // Fewer than four elements makes an index throw; extra ones are ignored.
    val result = APIResult4(
        json.decodeFromJsonElement<O1>(array[0]),
        json.decodeFromJsonElement<O2>(array[1]),
        json.decodeFromJsonElement<O3>(array[2]),
        json.decodeFromJsonElement<O4>(array[3]),
    )
    return Data.Success(result)
}
