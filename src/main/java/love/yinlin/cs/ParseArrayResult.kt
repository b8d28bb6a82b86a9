/*
 * Decodes an HTTP response body as a JSON array, mapping elements 0 to 3 by position onto the four
 * typed slots of an APIResult4 returned as a successful Data.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

suspend inline fun <reified O1, reified O2, reified O3, reified O4> parseArrayResult(
    response: HttpResponse
): Data<APIResult4<O1, O2, O3, O4>> {
    // An array shorter than four elements throws at the indexing below rather than returning a
    // Failure.
    val array = response.body<JsonArray>()
    return Data.Success(
        APIResult4(
            json.decodeFromJsonElement<O1>(array[0]),
            json.decodeFromJsonElement<O2>(array[1]),
            json.decodeFromJsonElement<O3>(array[2]),
            json.decodeFromJsonElement<O4>(array[3])
        )
    )
}
