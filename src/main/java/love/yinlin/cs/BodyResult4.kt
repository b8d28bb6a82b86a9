/*
 * Reads an HTTP response body as a JSON array and decodes its first four elements, in order, into
 * the four type arguments, returning them in a successful Data result.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

internal suspend inline fun <reified A, reified B, reified C, reified D> HttpResponse.bodyResult4(): Data<APIResult4<A, B, C, D>> {
	// The array needs at least four elements, since a shorter one makes the indexing below throw.
	val array = body<JsonArray>()
	val result = APIResult4(
		json.decodeFromJsonElement<A>(array[0]),
		json.decodeFromJsonElement<B>(array[1]),
		json.decodeFromJsonElement<C>(array[2]),
		json.decodeFromJsonElement<D>(array[3])
	)
	// Decoding errors surface as exceptions, so every result returned here is a success.
	return Data.Success(result)
}
