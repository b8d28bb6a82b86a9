package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// The response body is a JSON array whose first four elements are the callback's arguments
@PublishedApi
internal suspend inline fun <reified A, reified B, reified C, reified D> HttpResponse.postRequestBody(
	crossinline block: suspend (A, B, C, D) -> Unit
): Data<Unit> {
	// An array with fewer than four elements throws on indexing; extra elements are ignored.
	val array = this.body<JsonArray>()
	// Decoding or block exceptions propagate rather than becoming a Failure.
	return Data.Success(
		block(
			json.decodeFromJsonElement(array[0]),
			json.decodeFromJsonElement(array[1]),
			json.decodeFromJsonElement(array[2]),
			json.decodeFromJsonElement(array[3])
		)
	)
}
