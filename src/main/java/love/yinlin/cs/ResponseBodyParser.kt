/*
 * Decodes an HTTP response body into two typed results and returns them as a successful Data
 * value.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// The body is a two-element JSON array holding both results in order.
suspend inline fun <reified O1 : Any, reified O2 : Any> parseResponseBody40(response: HttpResponse): Data.Success<APIResult2<O1, O2>> {
	val array = response.body<JsonArray>()
	// Elements past the second are ignored, and an array shorter than two makes this indexing
	// throw.
	val o1 = array[0]
	val o2 = array[1]
	val result = APIResult2(json.decodeFromJsonElement<O1>(o1), json.decodeFromJsonElement<O2>(o2))
	return Data.Success(result)
}
