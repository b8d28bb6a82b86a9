package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// The response body is a JSON array whose first four elements are decoded into the result.
internal suspend inline fun <reified O1, reified O2, reified O3, reified O4> parseResponse(response: HttpResponse): Data<APIResult4<O1, O2, O3, O4>> {
    val array = response.body<JsonArray>()
    // Element order must match O1..O4; fewer than four elements throws IndexOutOfBoundsException,
    // while extra elements are ignored.
    val o1 = json.decodeFromJsonElement<O1>(array[0])
    val o2 = json.decodeFromJsonElement<O2>(array[1])
    val o3 = json.decodeFromJsonElement<O3>(array[2])
    val o4 = json.decodeFromJsonElement<O4>(array[3])
    return Data.Success(APIResult4(o1, o2, o3, o4))
}
