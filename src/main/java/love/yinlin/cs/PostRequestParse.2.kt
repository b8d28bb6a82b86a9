package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

/**
 * Elements 0, 1 and 2 decode in order into O1, O2 and O3; extra elements are ignored, while
 * missing or mismatched ones throw.
 */
suspend inline fun<reified O1 : Any, reified O2 : Any, reified O3 : Any> HttpResponse.parseTriple(): Data<APIResult3<O1, O2, O3>> {
    val array = body<JsonArray>()
    val result1 = json.decodeFromJsonElement<O1>(array[0])
    val result2 = json.decodeFromJsonElement<O2>(array[1])
    val result3 = json.decodeFromJsonElement<O3>(array[2])
    val result = APIResult3(result1, result2, result3)
    return Data.Success(result)
}
