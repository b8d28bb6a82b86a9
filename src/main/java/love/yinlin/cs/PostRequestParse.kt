package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// 响应体为三元素 JSON 数组，依次解码为三个结果
internal suspend inline fun <reified O1, reified O2, reified O3> HttpResponse.parseBody3(): Data<APIResult3<O1, O2, O3>> {
	// Fewer than three elements throws when indexed; elements past the third are ignored.
	val array = body<JsonArray>()
	return APIResult3(
		json.decodeFromJsonElement<O1>(array[0]),
		json.decodeFromJsonElement<O2>(array[1]),
		json.decodeFromJsonElement<O3>(array[2])
	).data
}
