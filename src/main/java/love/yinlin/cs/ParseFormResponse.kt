/*
 * Turns an HTTP response holding a JSON array into a typed five-part result, decoding each
 * position with the shared json instance.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// The response body is a JSON array whose first five elements are decoded in order.
internal suspend inline fun <reified O1 : Any, reified O2 : Any, reified O3 : Any, reified O4 : Any, reified O5 : Any>
parseFormResponse40(response: HttpResponse): Data<APIResult5<O1, O2, O3, O4, O5>> {
	val array = response.body<JsonArray>()
	// Decoding is by position, so element 2 becomes O3. An array with fewer than five elements
	// throws from the index lookup instead of returning a Data value, and any extra elements are
	// ignored.
	return Data.Success(APIResult5(
		json.decodeFromJsonElement<O1>(array[0]),
		json.decodeFromJsonElement<O2>(array[1]),
		json.decodeFromJsonElement<O3>(array[2]),
		json.decodeFromJsonElement<O4>(array[3]),
		json.decodeFromJsonElement<O5>(array[4])
	))
}
