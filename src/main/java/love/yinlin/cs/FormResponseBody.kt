/*
 * Decodes a response body that is a JSON array into typed values by position, starting at element
 * 0. Each function reads the body as a JsonArray once and decodes only the indices it needs, so
 * any extra elements are ignored. A short array or a mismatched element throws instead of
 * returning a failure.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json
import love.yinlin.extension.to

// Reads the response as a JSON array and decodes its first five elements as the block's arguments.
suspend inline fun <reified T1, reified T2, reified T3, reified T4, reified T5> formResponseBody(
	response: HttpResponse,
	crossinline block: suspend (T1, T2, T3, T4, T5) -> Unit
): Data.Success<Unit> {
	val array = response.body<JsonArray>()
	// The block runs before Success is built, so an exception from the block skips the return.
	block(
		json.decodeFromJsonElement(array[0]),
		json.decodeFromJsonElement(array[1]),
		json.decodeFromJsonElement(array[2]),
		json.decodeFromJsonElement(array[3]),
		json.decodeFromJsonElement(array[4]),
	)
	return Data.Success(Unit)
}

suspend inline fun <reified T : Any> readFormBody(
    response: HttpResponse,
    noinline block: suspend (T) -> Unit
): Data<Unit> {
    val array = response.body<JsonArray>()
    val value = json.decodeFromJsonElement<T>(array[0])
    block(value)
    return Data.Success(Unit)
}

/**
 * Only element 0 is read here, and it is wrapped in APIResult1 through the to extension.
 */
internal suspend inline fun <reified O1> parseOkBody(response: HttpResponse) = Data.Success(APIResult1(response.body<JsonArray>()[0].to<O1>()))

suspend inline fun <reified O1, reified O2, reified O3> HttpResponse.readFormResult(): Data<APIResult3<O1, O2, O3>> {
	val array = body<JsonArray>()
	val o1 = array[0]
	val o2 = array[1]
	val o3 = array[2]
	val data1 = json.decodeFromJsonElement<O1>(o1)
	val data2 = json.decodeFromJsonElement<O2>(o2)
	val data3 = json.decodeFromJsonElement<O3>(o3)
	return Data.Success(APIResult3(data1, data2, data3))
}
