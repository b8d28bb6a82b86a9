/*
 * Decodes a successful response body as a JSON array whose elements 0 to 4 become, in order, the
 * five typed values of an APIResult5, wrapped in Data.Success.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

@PublishedApi
internal suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> parseResult(
	response: HttpResponse
): Data<APIResult5<O1, O2, O3, O4, O5>> {
	// The array needs at least five elements; any beyond index 4 are ignored.
	val array = response.body<JsonArray>()
	val result = APIResult5(
		json.decodeFromJsonElement<O1>(array[0]),
		json.decodeFromJsonElement<O2>(array[1]),
		json.decodeFromJsonElement<O3>(array[2]),
		json.decodeFromJsonElement<O4>(array[3]),
		json.decodeFromJsonElement<O5>(array[4]),
	)
	return Data.Success(result)
}
