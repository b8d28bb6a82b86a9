package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

@PublishedApi
internal suspend inline fun <reified O1, reified O2, reified O3> HttpResponse.formBody(): Data<APIResult3<O1, O2, O3>> {
    // The body must be a JSON array in O1, O2, O3 order; fewer than three elements throws, and
    // extra elements are ignored.
    val data = body<JsonArray>()
    val data1 = json.decodeFromJsonElement<O1>(data[0])
    val data2 = json.decodeFromJsonElement<O2>(data[1])
    val data3 = json.decodeFromJsonElement<O3>(data[2])
    return Data.Success(APIResult3(data1, data2, data3))
}
