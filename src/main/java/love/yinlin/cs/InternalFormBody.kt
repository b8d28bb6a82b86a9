/*
 * Decodes a two-element JSON array response body into a successful APIResult2.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement

import love.yinlin.data.Data
import love.yinlin.extension.json

suspend inline fun <reified O1, reified O2> internalFormBody(response: HttpResponse): Data<APIResult2<O1, O2>> {
    val array = response.body<JsonArray>()
    // Index 0 maps to O1 and index 1 to O2; a shorter array throws instead of returning
    // Data.Failure.
    val e1 = array[0]
    val e2 = array[1]
    return Data.Success(APIResult2<O1, O2>(
        o1 = json.decodeFromJsonElement<O1>(e1),
        o2 = json.decodeFromJsonElement<O2>(e2)
    ))
}
