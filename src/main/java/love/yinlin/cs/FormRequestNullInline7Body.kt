package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

suspend inline fun <reified R> formRequestNullInline7Body(response: HttpResponse): Data<*> {
    // The payload is the first element of the response array
    val result = APIResult1(json.decodeFromJsonElement<R>(response.body<JsonArray>()[0]))
    return Data.Success(result)
}
