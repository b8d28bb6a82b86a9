package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

internal suspend inline fun <reified O1, reified O2, reified O3> HttpResponse.formBody(
    noinline block: suspend (O1, O2, O3) -> Unit
): Data<Unit> {
    // The response is a JSON array holding one element per block argument
    val array: JsonArray = this.body()
    // Element 0 feeds O1, element 1 feeds O2, element 2 feeds O3; an array shorter than three
    // throws before block runs.
    block(
        json.decodeFromJsonElement(array[0]),
        json.decodeFromJsonElement(array[1]),
        json.decodeFromJsonElement(array[2])
    )
    return Data.Success(Unit)
}
