/*
 * Reads the response body as a JSON array, decodes its first three elements into the reified types
 * and passes them to the callback, returning success once it finishes.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

/**
 * 请求多个解析块
 * 执行解析块
 */
suspend inline fun <reified T1, reified T2, reified T3> CoroutineScope.decodeBlock(
    response: HttpResponse,
    noinline block: suspend (T1, T2, T3) -> Unit
): Data.Success<Unit> {
    val array = response.body<JsonArray>()
    // Fewer than three elements throws here instead of returning a Failure, and any element after
    // the third is ignored.
    val first = array[0]
    val second = array[1]
    val third = array[2]
    block(
        json.decodeFromJsonElement<T1>(first),
        json.decodeFromJsonElement<T2>(second),
        json.decodeFromJsonElement<T3>(third)
    )
    return Data.Success(Unit)
}
