/*
 * Decodes a response body read as a JSON array into three typed results and wraps them as a
 * success.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

@PublishedApi
internal class FormReturn3Body(val response: HttpResponse) {
	suspend inline fun <reified O1, reified O2, reified O3> execute(): Data<APIResult3<O1, O2, O3>> {
		// The body is a JSON array holding the three results in order
		val array: JsonArray = response.body()
		// Each element is decoded with the shared json configuration into its reified type, and an
		// array shorter than three throws IndexOutOfBoundsException instead of producing a
		// Data.Failure.
		return Data.Success(
			value = APIResult3(
				o1 = json.decodeFromJsonElement(array[0]),
				o2 = json.decodeFromJsonElement(array[1]),
				o3 = json.decodeFromJsonElement(array[2])
			)
		)
	}
}
