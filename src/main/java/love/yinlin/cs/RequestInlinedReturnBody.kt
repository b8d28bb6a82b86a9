/*
 * Reads an OK response body as a JSON array and decodes its first four elements, in order, into
 * the four fields of an APIResult4 wrapped in Data.Success.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.JsonArray
import love.yinlin.data.Data
import love.yinlin.extension.json

internal suspend inline fun <reified O1, reified O2, reified O3, reified O4> decodeInlinedReturnBody(
	response: HttpResponse
): Data<APIResult4<O1, O2, O3, O4>> {
	// Elements past the fourth are ignored. A shorter array makes the indexing below throw rather
	// than return a Data.Failure.
	val array = response.body<JsonArray>()
	val o1 = array[0]
	val o2 = array[1]
	val o3 = array[2]
	val o4 = array[3]
	return Data.Success(
		APIResult4(
			json.decodeFromJsonElement<O1>(o1),
			json.decodeFromJsonElement<O2>(o2),
			json.decodeFromJsonElement<O3>(o3),
			json.decodeFromJsonElement<O4>(o4)
		)
	)
}
