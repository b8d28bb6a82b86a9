package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

/**
 * 解析 POST 操作的响应数据。
 * 服务器返回一个 JsonArray，第一个元素解析为 O1，第二个元素解析为 O2。
 */
internal suspend inline fun <reified O1, reified O2> parsePostResponse(response: HttpResponse): Data<APIResult2<O1, O2>> {
	val arrayElement = response.body<JsonArray>()
	// Elements beyond index 1 are ignored, and an array shorter than two throws instead of
	// returning Failure.
	val first = json.decodeFromJsonElement<O1>(arrayElement[0])
	val second = json.decodeFromJsonElement<O2>(arrayElement[1])
	return Data.Success(APIResult2(first, second))
}
