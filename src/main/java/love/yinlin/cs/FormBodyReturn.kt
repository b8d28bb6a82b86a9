/*
 * Reads a JSON array body into three typed values, decoded from elements 0, 1 and 2 in that order,
 * and wraps them as a success.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.call.body
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

internal suspend inline fun <reified O1, reified O2, reified O3> formBodyReturn(
	response: HttpResponse
): Data<APIResult3<O1, O2, O3>> {
	val array = response.body<JsonArray>()

	// Extra elements are ignored; an array shorter than three throws instead of yielding a
	// Failure.
	val r1 = array[0]
	val r2 = array[1]
	val r3 = array[2]

	val o1 = json.decodeFromJsonElement<O1>(r1)
	val o2 = json.decodeFromJsonElement<O2>(r2)
	val o3 = json.decodeFromJsonElement<O3>(r3)

	return Data.Success(APIResult3(o1, o2, o3))
}
