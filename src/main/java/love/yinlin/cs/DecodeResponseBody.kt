/*
 * Reads the response body as a JSON array, decodes its first two elements as T1 and T2, and passes
 * them to block.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// 将响应体数组的前两个元素解析后交给 block 处理
@PublishedApi
internal suspend inline fun <reified T1, reified T2> HttpResponse.decodeResponseBody(
	noinline block: suspend (T1, T2) -> Unit
): Data<Unit> {
	val body: JsonArray = body()
	// Needs at least two elements. Any elements after the second are ignored, and Success wraps
	// the Unit that block returns.
	return Data.Success(block(json.decodeFromJsonElement<T1>(body[0]), json.decodeFromJsonElement<T2>(body[1])))
}
