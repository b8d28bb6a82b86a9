/*
 * Decodes a JSON-array response body into four typed values by index and wraps them in a
 * successful Data.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

suspend inline fun <reified O1, reified O2, reified O3, reified O4> parseFormResult(
	response: HttpResponse
) : Data<APIResult4<O1, O2, O3, O4>> {
	val array = response.body<JsonArray>()
	// Elements past index three are ignored, and an array with fewer than four elements throws.
	return Data.Success(APIResult4(
		json.decodeFromJsonElement(array[0]),
		json.decodeFromJsonElement(array[1]),
		json.decodeFromJsonElement(array[2]),
		json.decodeFromJsonElement(array[3]),
	))
}
