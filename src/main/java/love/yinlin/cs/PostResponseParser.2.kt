package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

suspend inline fun <reified O1 : Any, reified O2 : Any, reified O3 : Any, reified O4 : Any, reified O5 : Any>
        HttpResponse.postResponseParser(): Data<APIResult5<O1, O2, O3, O4, O5>> {
    // The body must be a JSON array decoded by position. Fewer than five elements throws, extra
    // elements are ignored, and a mismatched element throws rather than returning Failure.
    val array: JsonArray = body<JsonArray>()
    return Data.Success(
        APIResult5(
            json.decodeFromJsonElement<O1>(array[0]),
            json.decodeFromJsonElement<O2>(array[1]),
            json.decodeFromJsonElement<O3>(array[2]),
            json.decodeFromJsonElement<O4>(array[3]),
            json.decodeFromJsonElement<O5>(array[4]),
        )
    )
}
