package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// 泛型复合返回值(O1, O2)
suspend inline fun <reified O1, reified O2> parseApiResult(response: HttpResponse): Data {
	// The body must be a JSON array with at least two elements: index 0 decodes as O1, index 1 as
	// O2.
	val array: JsonArray = response.body<JsonArray>()
	return Data.Success(value = APIResult2(
		o1 = json.decodeFromJsonElement<O1>(array[0]),
		o2 = json.decodeFromJsonElement<O2>(array[1])
	))
}
