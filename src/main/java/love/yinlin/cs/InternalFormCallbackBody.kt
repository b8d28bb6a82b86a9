/*
 * Reads a successful response body as a JSON array, decodes its first two elements with the
 * matching deserializers and passes both to block. InternalFormCallbackResponse constructs it
 * after the status check.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.JsonArray
import love.yinlin.data.Data
import love.yinlin.extension.json

internal class InternalFormCallbackBody<O1 : Any, O2 : Any>(
	private val response: HttpResponse,
	// Deserializers for the two array elements, resolved from the json serializers module by the caller
	private val deserializer1: DeserializationStrategy<O1>,
	private val deserializer2: DeserializationStrategy<O2>,
	private val block: suspend (O1?, O2?) -> Unit
) {
	suspend operator fun invoke(): Data<Unit> {
		val array = response.body<JsonArray>()
		// Elements past index 1 are ignored. An array with fewer than two elements throws here
		// instead of producing Data.Failure.
		val json1 = array[0]
		val json2 = array[1]
		val data1 = json.decodeFromJsonElement(deserializer1, json1)
		val data2 = json.decodeFromJsonElement(deserializer2, json2)
		block(data1, data2)
		// Success is returned only after block completes, so an exception thrown by block
		// propagates to the caller.
		return Data.Success(Unit)
	}
}
