package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import love.yinlin.data.Data
import love.yinlin.extension.to

@PublishedApi
@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun <reified O1, reified O2> HttpResponse.decodeBody(
    noinline block: suspend (O1, O2) -> Unit
): Data<Unit> {
    // The body must be a JSON array with at least two elements: the first decodes as O1, the
    // second as O2.
    val jsonArray = body<JsonArray>()
    val o1 = jsonArray[0]
    val o2 = jsonArray[1]
    block(o1.to<O1>(), o2.to<O2>())
    return Data.Success(Unit)
}
