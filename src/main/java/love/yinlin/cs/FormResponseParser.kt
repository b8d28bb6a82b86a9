package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// The body is a two-element JSON array holding both results in order.
internal suspend inline fun <reified O1, reified O2> parseFormResponse(
	response: HttpResponse
): Data<APIResult2<O1, O2>> {
	// An array shorter than two elements throws rather than returning a failure; extra elements
	// are ignored.
	val array = response.body<JsonArray>()
	return Data.Success(APIResult2(
		json.decodeFromJsonElement<O1>(array[0]),
		json.decodeFromJsonElement<O2>(array[1])
	))
}
