package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// The body is a JSON array whose first three elements are decoded as O1, O2 and O3.
internal suspend inline fun <reified O1, reified O2, reified O3> readPostResult(response: HttpResponse): Data<APIResult3<O1, O2, O3>> {
    // An array shorter than three throws instead of returning a Failure; any extra elements are
    // ignored.
    val (custom, success, err) = response.body<JsonArray>()
    return Data.Success(APIResult3(
        json.decodeFromJsonElement<O1>(custom),
        json.decodeFromJsonElement<O2>(success),
        json.decodeFromJsonElement<O3>(err)
    ))
}
