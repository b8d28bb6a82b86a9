/*
 * Decodes a response body that is a JSON array into three typed values, which are then passed to a
 * suspending callback or packed into an APIResult3. Both functions decode elements 0, 1 and 2 in
 * order with the shared json instance and ignore any further elements.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// The response body is a JSON array whose first three elements are the block's arguments.
internal suspend inline fun <reified A : Any, reified B : Any, reified C : Any> formRequestBody(
	response: HttpResponse,
	noinline block: suspend (A, B, C) -> Unit,
): Data<Unit> {
	val array = response.body<JsonArray>()
	// All three arguments are decoded before the block runs. A short array or a decoding error
	// throws out of this function; it does not become a Data.Failure.
	block(
		json.decodeFromJsonElement(array[0]),
		json.decodeFromJsonElement(array[1]),
		json.decodeFromJsonElement(array[2])
	)
	return Data.Success(Unit)
}

/**
 * The type parameters have no bound, so a nullable type can receive a JSON null element.
 */
suspend inline fun <reified O1, reified O2, reified O3> formRequestBody(
	response: HttpResponse
): Data<APIResult3<O1, O2, O3>> {
	val array = response.body<JsonArray>()
	val o1 = json.decodeFromJsonElement<O1>(array[0])
	val o2 = json.decodeFromJsonElement<O2>(array[1])
	val o3 = json.decodeFromJsonElement<O3>(array[2])
	return Data.Success(APIResult3(o1, o2, o3))
}
