/*
 * Decodes a JSON-array response body into three Message values by position, passes them to the
 * callback, and then reports success.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

suspend inline fun <reified A : Message, reified B : Message, reified C : Message> decodePostBody(
	response: HttpResponse, noinline block: suspend (A, B, C) -> Unit
): Data<Unit> {
	// Elements are read by index, so an array with fewer than three elements throws, and any
	// elements after the third are ignored.
	val listJson = response.body<JsonArray>()
	block(
		json.decodeFromJsonElement<A>(listJson[0]),
		json.decodeFromJsonElement<B>(listJson[1]),
		json.decodeFromJsonElement<C>(listJson[2])
	)
	return Data.Success(Unit)
}
