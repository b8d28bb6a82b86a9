/*
 * Reads the response body as a JSON array and turns its first four elements, in order, into the
 * four requested types, returned together as one successful APIResult4.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import love.yinlin.data.Data
import love.yinlin.extension.to

internal class NullResponseBodyParser(val response: HttpResponse) {
	suspend inline fun <reified O1, reified O2, reified O3, reified O4> parse(): Data<APIResult4<O1, O2, O3, O4>> {
		val array = response.body<JsonArray>()
		// Elements after index 3 are ignored, and an array with fewer than four elements throws
		// here instead of yielding a failure.
		val element1 = array[0]
		val element2 = array[1]
		val element3 = array[2]
		val element4 = array[3]
		return Data.Success(APIResult4<O1, O2, O3, O4>(
			element1.to<O1>(),
			element2.to<O2>(),
			element3.to<O3>(),
			element4.to<O4>()
		))
	}
}
