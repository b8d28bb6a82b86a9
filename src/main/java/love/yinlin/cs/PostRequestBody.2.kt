package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// The body is a JSON array whose first three elements are decoded as the block's arguments.
suspend inline fun <reified O1, reified O2, reified O3> HttpResponse.decodePostResponseBody(
    block: suspend (O1, O2, O3) -> Unit
): Data<Unit> {
    // Fewer than three elements throws on indexing; extra elements are ignored.
    val array = body<JsonArray>()
    val first = json.decodeFromJsonElement<O1>(array[0])
    val second = json.decodeFromJsonElement<O2>(array[1])
    val third = json.decodeFromJsonElement<O3>(array[2])
    // Success is returned only after the block finishes; its exceptions propagate.
    block(first, second, third)
    return Data.Success(Unit)
}
