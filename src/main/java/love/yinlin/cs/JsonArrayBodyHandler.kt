/*
 * Reads the response body as a JSON array and decodes element 0 as T and element 1 as U with the
 * shared json instance. It passes both to block, then returns success.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

suspend inline fun <reified T: Any, reified U: Any> HttpResponse.jsonArrayBodyHandler(
    noinline block: suspend (T, U) -> Unit
): Data.Success<Unit> {
    val array: JsonArray = this.body()
    val data1: T = json.decodeFromJsonElement(array[0])
    val data2: U = json.decodeFromJsonElement(array[1])
    block(data1, data2)
    return Data.Success(Unit)
}
