package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// Decodes the first four elements of the JSON array body and passes them to the block.
internal suspend inline fun <reified O1, reified O2, reified O3, reified O4> readPostBody(
    response: HttpResponse,
    block: suspend (O1, O2, O3, O4) -> Unit
): Data<Unit> {
    // Throws rather than returning Failure if the body is null or not an array.
    val array = response.body<JsonArray>()
    // Fewer than four elements throws; extra elements are ignored.
    block(
        json.decodeFromJsonElement(array[0]),
        json.decodeFromJsonElement(array[1]),
        json.decodeFromJsonElement(array[2]),
        json.decodeFromJsonElement(array[3])
    )
    return Data.Success(Unit)
}
