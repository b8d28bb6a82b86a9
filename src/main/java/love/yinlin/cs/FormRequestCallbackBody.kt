package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

internal suspend inline fun <reified O1, reified O2, reified O3> formRequestCallbackBody(
    response: HttpResponse,
    noinline block: suspend (O1, O2, O3) -> Unit
): Data<Unit> {
    // The response body is a JSON array whose first three elements are the callback's arguments
    val array = response.body<JsonArray>()
    // Fewer than three elements throws IndexOutOfBoundsException, and any extra elements are
    // ignored.
    val e1 = array[0]
    val e2 = array[1]
    val e3 = array[2]
    // All three arguments are decoded before block starts, so a bad element throws without running
    // it.
    block(
        json.decodeFromJsonElement(e1),
        json.decodeFromJsonElement(e2),
        json.decodeFromJsonElement(e3)
    )
    return Data.Success(Unit)
}
