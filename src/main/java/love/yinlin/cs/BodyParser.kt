package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// The body is a two-element JSON array decoded into the two result parts
internal suspend inline fun <reified O1, reified O2> parseBody(response: HttpResponse): Data<APIResult2<O1, O2>> = response.body<JsonArray>().let {
    // Elements past the second are ignored; fewer than two throws rather than returning a failure.
    Data.Success(APIResult2(
        json.decodeFromJsonElement<O1>(it[0]),
        json.decodeFromJsonElement<O2>(it[1])
    ))
}
