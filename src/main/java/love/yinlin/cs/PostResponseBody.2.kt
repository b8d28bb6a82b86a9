package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.serializer
import love.yinlin.data.Data
import love.yinlin.extension.json

// The body is a JSON array whose first two elements hold the two result parts.
suspend inline fun <reified O1, reified O2> handlePostResponseBody(response: HttpResponse): Data<APIResult2<O1, O2>> {
    // A body with fewer than two elements throws instead of returning a failure, and any extra
    // elements are ignored.
    val array: JsonArray = response.body()
    val result = APIResult2<O1, O2>(
        json.decodeFromJsonElement(json.serializersModule.serializer<O1>(), array[0]),
        json.decodeFromJsonElement(json.serializersModule.serializer<O2>(), array[1])
    )
    return Data.Success(result)
}
