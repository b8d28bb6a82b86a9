package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// Decodes the first element of the JSON array body as T and hands it to block.
suspend inline fun <reified T> decodeFirstJsonArrayItem(response: HttpResponse, noinline block: suspend (T) -> Unit): Data.Success<Unit> {
    val body: JsonArray = response.body()
    // An empty array makes body[0] throw, and nothing here catches it, so block never runs.
    val item: T = json.decodeFromJsonElement(body[0])
    block(item)
    return Data.Success(Unit)
}
