/*
 * Decodes a JSON array response body by position into four typed values, passes them to a suspend
 * callback, and then reports success.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// The response body is a JSON array whose first four elements become the callback's arguments.
suspend inline fun <reified T1, reified T2, reified T3, reified T4> receiveFormResponse(
	response: HttpResponse, crossinline block: suspend (T1, T2, T3, T4) -> Unit
): Data.Success<Unit> {
	val array = response.body<JsonArray>()
	// If the array has fewer than four elements, indexing throws; if an element does not match its
	// type, decoding throws; any extra elements are ignored.
	val elem1 = json.decodeFromJsonElement<T1>(array[0])
	val elem2 = json.decodeFromJsonElement<T2>(array[1])
	val elem3 = json.decodeFromJsonElement<T3>(array[2])
	val elem4 = json.decodeFromJsonElement<T4>(array[3])
	block(elem1, elem2, elem3, elem4)
	// Success is returned only after block completes; if block throws, the exception propagates
	// instead.
	return Data.Success(Unit)
}
