/*
 * Decodes a response body's JSON array into four typed values with the shared json instance, hands
 * them to a block, then reports success.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// The body is a JSON array whose first four elements are the block's arguments.
internal suspend inline fun <reified A, reified B, reified C, reified D> CoroutineScope.handlePostBody(
	response: HttpResponse,
	noinline block: suspend (A, B, C, D) -> Unit
): Data.Success<Unit> {
	val body = response.body<JsonArray>()
	// An array shorter than four elements throws at one of these lookups instead of yielding a
	// Failure.
	val a = json.decodeFromJsonElement<A>(body[0])
	val b = json.decodeFromJsonElement<B>(body[1])
	val c = json.decodeFromJsonElement<C>(body[2])
	val d = json.decodeFromJsonElement<D>(body[3])
	block(a, b, c, d)
	return Data.Success(Unit)
}
