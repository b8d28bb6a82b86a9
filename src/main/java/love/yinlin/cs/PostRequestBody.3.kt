package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

internal suspend inline fun <reified O1, reified O2, reified O3, reified O4> readPostBody(
    response: HttpResponse,
    noinline block: suspend (O1, O2, O3, O4) -> Unit
): Data.Success<Unit> {
    // The body must be a JSON array of at least four elements; fewer throws, and extras are
    // ignored.
    val array = response.body<JsonArray>()
    val o1 = array[0]
    val o2 = array[1]
    val o3 = array[2]
    val o4 = array[3]
    // All four values decode first, so any decode failure means block never runs.
    block(
        json.decodeFromJsonElement<O1>(o1),
        json.decodeFromJsonElement<O2>(o2),
        json.decodeFromJsonElement<O3>(o3),
        json.decodeFromJsonElement<O4>(o4)
    )
    return Data.Success(Unit)
}
