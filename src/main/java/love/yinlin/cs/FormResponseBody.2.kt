package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

suspend inline fun <reified T : Any> readFormBody(
    response: HttpResponse,
    noinline block: suspend (T) -> Unit
): Data<Unit> {
    val array = response.body<JsonArray>()
    // Only the first array element is decoded, and an empty array throws instead of returning a
    // failure.
    val value = json.decodeFromJsonElement<T>(array[0])
    block(value)
    return Data.Success(Unit)
}
