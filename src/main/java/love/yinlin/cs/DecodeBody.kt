package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// The body is a JSON array whose first three elements are decoded into the block's arguments.
internal suspend inline fun <reified A, reified B, reified C> decodeBody(response: HttpResponse, noinline block: suspend (a: A, b: B, c: C) -> Unit) : Data.Success<Unit> {
    val jsonArray = response.body<JsonArray>()
    // An array of fewer than three elements throws instead of returning a Failure. Elements past
    // the third are ignored.
    val a = json.decodeFromJsonElement<A>(jsonArray[0])
    val b = json.decodeFromJsonElement<B>(jsonArray[1])
    val c = json.decodeFromJsonElement<C>(jsonArray[2])
    // Exceptions from the block propagate to the caller.
    block(a, b, c)
    return Data.Success(Unit)
}
