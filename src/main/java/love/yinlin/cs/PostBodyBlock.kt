package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// The response body is a JSON array; its first element is decoded as the block's argument.
suspend inline fun <reified T : Any> postBodyBlock(
    response: HttpResponse,
    crossinline block: suspend (T) -> Unit
): Data<Unit> {
    val array = response.body<JsonArray>()
    // An empty array makes array[0] throw before block runs; further elements are ignored.
    block(json.decodeFromJsonElement<T>(array[0]))
    return Data.Success(Unit)
}
