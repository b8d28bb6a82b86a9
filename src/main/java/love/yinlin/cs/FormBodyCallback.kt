/*
 * Decodes a JSON array response body by position into three typed values and passes them to a
 * suspending block. It returns success once the block finishes.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

internal suspend inline fun <reified O1, reified O2, reified O3> formBodyCallback(
	response: HttpResponse,
	noinline block: suspend (O1, O2, O3) -> Unit
): Data<Unit> {
	// Indexing throws if the array has fewer than three elements; any elements after the third are
	// ignored.
	val array = response.body<JsonArray>()
	block(
		json.decodeFromJsonElement<O1>(array[0]),
		json.decodeFromJsonElement<O2>(array[1]),
		json.decodeFromJsonElement<O3>(array[2])
	)
	return Data.Success(Unit)
}
