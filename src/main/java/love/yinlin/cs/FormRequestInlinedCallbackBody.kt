/*
 * Reads the response body as a JSON array and decodes its first element with the given
 * deserializer through the shared json instance. It passes the decoded value to block and then
 * reports success. It runs as the withContext body for a 200 response.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonArray
import love.yinlin.data.Data
import love.yinlin.extension.json

internal class FormRequestInlinedCallbackBody<T>(
	private val response: HttpResponse,
	private val deserializer: DeserializationStrategy<T>,
	private val block: suspend (T) -> Unit
) : suspend (CoroutineScope) -> Data.Success<Unit> {
	override suspend fun invoke(scope: CoroutineScope): Data.Success<Unit> {
		// The payload is the first element of the JSON array in the response body
		val array = response.body<JsonArray>()
		// An empty array makes this index throw instead of giving a Data failure.
		val element = array[0]
		val data = json.decodeFromJsonElement(deserializer, element)
		block(data)
		return Data.Success(Unit)
	}
}
