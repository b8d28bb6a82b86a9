/*
 * Decodes an HTTP response body as a JSON array and hands its first three elements, typed O1, O2
 * and O3, to block, then returns Data.Success(Unit).
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

suspend inline fun <reified O1, reified O2, reified O3> postRequestBodyHandler(
	response: HttpResponse,
	noinline block: suspend (O1, O2, O3) -> Unit
) = with(response.body<JsonArray>()) {
	// Elements after index 2 are ignored, and an array shorter than three makes get throw rather
	// than yield a Data.Failure.
	block(
		json.decodeFromJsonElement(get(0)),
		json.decodeFromJsonElement(get(1)),
		json.decodeFromJsonElement(get(2))
	)
	Data.Success(Unit)
}
