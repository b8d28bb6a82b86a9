/*
 * Reads a response whose JSON body is a two-element array, decodes each element into its own type,
 * and wraps both in a success result.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// 响应解析: 数组的两个元素分别解码
internal suspend inline fun <reified O1, reified O2> parseResponseBody(response: HttpResponse): Data<APIResult2<O1, O2>> {
	val body = response.body<JsonArray>()
	// Only indexes 0 and 1 are read; extra elements are ignored, and a shorter array throws here
	// instead of returning a failure.
	val o1 = json.decodeFromJsonElement<O1>(body[0])
	val o2 = json.decodeFromJsonElement<O2>(body[1])
	return Data.Success(APIResult2(o1, o2))
}
