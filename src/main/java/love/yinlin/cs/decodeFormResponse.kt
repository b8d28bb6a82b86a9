/*
 * Decodes a response body as a JSON array, mapping its first four elements by position onto the
 * four reified types as a successful result.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

inline suspend fun<reified T1, reified T2, reified T3, reified T4> decodeFormResponse(response: HttpResponse): Data<APIResult4<T1, T2, T3, T4>> {
    val jsonArray = response.body<JsonArray>()
    // Extra elements are ignored; fewer than four, or an element not matching its type, throws
    // rather than returning a failure.
    val result = APIResult4(
        json.decodeFromJsonElement<T1>(jsonArray[0]),
        json.decodeFromJsonElement<T2>(jsonArray[1]),
        json.decodeFromJsonElement<T3>(jsonArray[2]),
        json.decodeFromJsonElement<T4>(jsonArray[3])
    )
    return Data.Success(result)
}
