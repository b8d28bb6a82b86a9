package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

/**
 * Array elements 0 and 1 decode as O1 and O2; fewer elements or a mismatch throws rather than
 * returning Failure.
 */
suspend inline fun <reified O1, reified O2> HttpResponse.parseFormResult(): Data<APIResult2<O1, O2>> {
    val result: JsonArray = body<JsonArray>()
    val r1 = json.decodeFromJsonElement<O1>(result[0])
    val r2 = json.decodeFromJsonElement<O2>(result[1])
    return Data.Success(APIResult2(r1, r2))
}
