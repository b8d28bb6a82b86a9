package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// Reads the response as a JSON array and decodes its first five elements as the block's arguments.
suspend inline fun <reified T1, reified T2, reified T3, reified T4, reified T5> formResponseBody(
	response: HttpResponse,
	crossinline block: suspend (T1, T2, T3, T4, T5) -> Unit
): Data.Success<Unit> {
	val array = response.body<JsonArray>()
	// Elements are decoded in order by the reified types. An array shorter than five throws before
	// the block runs, and extra elements are ignored.
	block(
		json.decodeFromJsonElement(array[0]),
		json.decodeFromJsonElement(array[1]),
		json.decodeFromJsonElement(array[2]),
		json.decodeFromJsonElement(array[3]),
		json.decodeFromJsonElement(array[4]),
	)
	return Data.Success(Unit)
}
