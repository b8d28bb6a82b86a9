package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

internal suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> readPostResult(
    response: HttpResponse
): Data<APIResult5<O1, O2, O3, O4, O5>> {
    // The body must be a JSON array of at least five elements, decoded by position. A shorter
    // array or a mismatched element throws rather than returning Failure.
    val data = response.body<JsonArray>()
    return Data.Success(
        APIResult5(
            json.decodeFromJsonElement<O1>(data[0]),
            json.decodeFromJsonElement<O2>(data[1]),
            json.decodeFromJsonElement<O3>(data[2]),
            json.decodeFromJsonElement<O4>(data[3]),
            json.decodeFromJsonElement<O5>(data[4])
        )
    )
}
