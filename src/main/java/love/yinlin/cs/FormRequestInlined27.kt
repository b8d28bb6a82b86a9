/*
 * Decodes a JSON array response body into five typed values, one per position, with the shared
 * json instance, and wraps them in a successful Data result.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

suspend inline fun <reified O1: Any, reified O2: Any, reified O3: Any, reified O4: Any, reified O5: Any> formRequestInlined27(response: HttpResponse): Data.Success<APIResult5<O1, O2, O3, O4, O5>> {
	val array = response.body<JsonArray>()
	// All five elements are read before any of them is decoded
	val (o1, o2, o3, o4, o5) = array
	// Types follow index order: O1 decodes element 0 and O5 decodes element 4.
	val result = APIResult5<O1, O2, O3, O4, O5>(
		json.decodeFromJsonElement(o1),
		json.decodeFromJsonElement(o2),
		json.decodeFromJsonElement(o3),
		json.decodeFromJsonElement(o4),
		json.decodeFromJsonElement(o5)
	)
	return Data.Success(result)
}
