/*
 * Decodes a JSON-array response body into three typed values, taking elements 0, 1 and 2 in order
 * and packing them into an APIResult3 wrapped in Data.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// 响应体为三元素 JSON 数组，依次解码为三个结果
internal suspend inline fun <reified O1, reified O2, reified O3> HttpResponse.parseBody3(): Data<APIResult3<O1, O2, O3>> {
	// An array shorter than three elements throws when indexed, and any extra elements are
	// ignored.
	val array = body<JsonArray>()
	return APIResult3(
		json.decodeFromJsonElement<O1>(array[0]),
		json.decodeFromJsonElement<O2>(array[1]),
		json.decodeFromJsonElement<O3>(array[2])
	).data
}

/**
 * Decodes the same way as parseBody3, but is public, needs non-null types and wraps the result in
 * Data.Success itself.
 */
suspend inline fun<reified O1 : Any, reified O2 : Any, reified O3 : Any> HttpResponse.parseTriple(): Data<APIResult3<O1, O2, O3>> {
    val array = body<JsonArray>()
    val result1 = json.decodeFromJsonElement<O1>(array[0])
    val result2 = json.decodeFromJsonElement<O2>(array[1])
    val result3 = json.decodeFromJsonElement<O3>(array[2])
    val result = APIResult3(result1, result2, result3)
    return Data.Success(result)
}
