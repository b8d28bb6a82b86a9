package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

/**
 * Reified types let decodeFromJsonElement pick each element's serializer.
 */
@PublishedApi
internal suspend inline fun <reified O1, reified O2, reified O3> parseArrayResponse(
	response: HttpResponse
): Data<APIResult3<O1, O2, O3>> {
	// The response body is a three-element JSON array, one element per result
	val array = response.body<JsonArray>()
	// Fewer than three elements throws here; extra elements are ignored.
	val o1 = array[0]
	val o2 = array[1]
	val o3 = array[2]

	// Common APIResult3 包装
	return Data.Success(
		APIResult3(
			json.decodeFromJsonElement(o1),
			json.decodeFromJsonElement(o2),
			json.decodeFromJsonElement(o3)
		)
	)
}
