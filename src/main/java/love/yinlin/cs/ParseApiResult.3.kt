package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

/**
 * Each slot decodes to a nullable type, so a JSON null gives null.
 */
internal suspend inline fun <reified O1, reified O2, reified O3, reified O4,
        reified O5> parseApiResultNull(response: HttpResponse): Data<APIResult5<O1?, O2?, O3?, O4?, O5?>> {
    val array: JsonArray = response.body()
    // A body array shorter than five throws here, uncaught; extra elements are ignored.
    val result = APIResult5(
        json.decodeFromJsonElement(array[0]),
        json.decodeFromJsonElement(array[1]),
        json.decodeFromJsonElement(array[2]),
        json.decodeFromJsonElement(array[3]),
        json.decodeFromJsonElement(array[4]),
    )
    return Data.Success(result)
}
