/*
 * Decodes a successful response body into three typed values, bundles them as an APIResult3 and
 * wraps that in Data.Success.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

class RequestNullOkBody(val response: HttpResponse) {
	suspend inline operator fun <reified O1, reified O2, reified O3> invoke(): Data<APIResult3<O1, O2, O3>> {
		// The body is a JSON array holding the three results in order
		val array = response.body<JsonArray>()
		// Elements past index 2 are ignored, and an array with fewer than three elements throws
		// instead of returning a Failure.
		val result = APIResult3(
			json.decodeFromJsonElement<O1>(array[0]),
			json.decodeFromJsonElement<O2>(array[1]),
			json.decodeFromJsonElement<O3>(array[2]),
		)
		return Data.Success(result)
	}
}
