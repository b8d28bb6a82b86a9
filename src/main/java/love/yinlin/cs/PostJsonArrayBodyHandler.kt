/*
 * Reads an HTTP response body as a JSON array, decodes its first four elements into the callback's
 * types and passes them to it.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

suspend inline fun <reified A, reified B, reified C, reified D> HttpResponse.handleJsonArrayBody(
	noinline block: suspend (A, B, C, D) -> Unit
): Data<Unit> {
	val elements = body<JsonArray>()
	// An array with fewer than four elements throws on indexing, and any extra elements are
	// ignored.
	val p1 = elements[0]
	val p2 = elements[1]
	val p3 = elements[2]
	val p4 = elements[3]
	block(
		json.decodeFromJsonElement<A>(p1),
		json.decodeFromJsonElement<B>(p2),
		json.decodeFromJsonElement<C>(p3),
		json.decodeFromJsonElement<D>(p4)
	)
	// Success is reached only if decoding and the block finish without throwing.
	return Data.Success(Unit)
}
