package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// The body is a JSON array whose first element holds the result.
suspend inline fun <reified O1> parseJsonBody(response: HttpResponse): Data<APIResult1<O1>> {
    // An empty array throws IndexOutOfBoundsException instead of returning a failure, and later
    // elements are ignored.
    val result = response.body<JsonArray>().let { array ->
        APIResult1(json.decodeFromJsonElement<O1>(array[0]))
    }
    return Data.Success(result)
}
