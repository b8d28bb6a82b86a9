/*
 * Decodes a response body holding a JSON array into five values by position, hands them to block,
 * and reports success once block returns.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

internal suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> formResponseCallback26(
	response: HttpResponse,
	crossinline block: suspend (O1, O2, O3, O4, O5) -> Unit
): Data.Success<Unit> {
	// Element i maps to type parameter i+1; an array shorter than five, or a failed decode, throws
	// rather than producing a failure value.
	val array = response.body<JsonArray>()
	val o1 = json.decodeFromJsonElement<O1>(array[0])
	val o2 = json.decodeFromJsonElement<O2>(array[1])
	val o3 = json.decodeFromJsonElement<O3>(array[2])
	val o4 = json.decodeFromJsonElement<O4>(array[3])
	val o5 = json.decodeFromJsonElement<O5>(array[4])
	block(o1, o2, o3, o4, o5)
	return Data.Success(Unit)
}
