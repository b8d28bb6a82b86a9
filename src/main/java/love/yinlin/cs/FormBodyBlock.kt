/*
 * Wraps an HTTP response as a suspend step that decodes the body with the given deserializer,
 * passes the value to the callback, then reports success.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonArray
import love.yinlin.data.Data
import love.yinlin.extension.json

class FormBodyBlock<T : Any>(
	private val response: HttpResponse,
	private val block: suspend (T) -> Unit,
	private val deserializer: DeserializationStrategy<T>,
) : suspend (CoroutineScope) -> Data.Success<Unit> {
	override suspend fun invoke(scope: CoroutineScope): Data.Success<Unit> {
		// The body is a JSON array whose first element carries the result
		block(json.decodeFromJsonElement(deserializer, response.body<JsonArray>()[0]))
		// Success is reached only after decoding and the callback finish, because nothing here
		// catches their exceptions; an empty array fails at index 0.
		return Data.Success(Unit)
	}
}
