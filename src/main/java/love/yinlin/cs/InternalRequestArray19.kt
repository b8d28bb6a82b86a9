/*
 * Decodes an HTTP response whose JSON array body holds three elements into values of types O1, O2
 * and O3, and returns them together as a successful Data result.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

private suspend inline fun <reified O1, reified O2, reified O3> internalRequestArray19(
    response: HttpResponse
): Data<APIResult3<O1, O2, O3>> {
    // Only indices 0 to 2 are read: extra elements are ignored, and a shorter array throws instead
    // of producing a Failure.
    val result = response.body<JsonArray>().let {
        APIResult3(
            json.decodeFromJsonElement<O1>(it[0]),
            json.decodeFromJsonElement<O2>(it[1]),
            json.decodeFromJsonElement<O3>(it[2])
        )
    }
    return Data.Success(result)
}
