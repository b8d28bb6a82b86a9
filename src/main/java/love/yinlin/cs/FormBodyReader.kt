/*
 * Decodes an HTTP response whose JSON body is an array into two separately typed values, wrapped
 * as a successful APIResult2.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

class FormBodyReader(val response: HttpResponse) {
	suspend inline fun <reified O1, reified O2> invoke(): Data<APIResult2<O1, O2>> {
		// 解析 JsonArray
		val jsonArray = response.body<JsonArray>()

		// 提取数组中的两个元素
		val element1 = jsonArray[0]
		// An array with fewer than two elements throws here; elements after the second are
		// ignored.
		val element2 = jsonArray[1]

		// 使用 json 的 decodeFromJsonElement 分别解码
		val data1 = json.decodeFromJsonElement<O1>(element1)
		val data2 = json.decodeFromJsonElement<O2>(element2)

		// 构造结果
		val result = APIResult2<O1, O2>(data1, data2)
		// Decoding errors propagate as exceptions, so this method only ever returns Data.Success.
		return Data.Success(result)
	}
}
