package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// The response body is a JSON array whose first three elements are the block's arguments.
internal suspend inline fun <reified A : Any, reified B : Any, reified C : Any> formRequestBody(
	response: HttpResponse,
	noinline block: suspend (A, B, C) -> Unit,
): Data<Unit> {
	val array = response.body<JsonArray>()
	// Fewer than three elements, or an undecodable one, throws here; any extra elements are
	// ignored.
	block(
		json.decodeFromJsonElement(array[0]),
		json.decodeFromJsonElement(array[1]),
		json.decodeFromJsonElement(array[2])
	)
	return Data.Success(Unit)
}
