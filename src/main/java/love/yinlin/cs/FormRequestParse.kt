package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// The response body is a JSON array whose first element holds the payload.
internal suspend inline fun <reified O1> formRequestParse(response: HttpResponse): Data<*> {
	val jsonArray = response.body<JsonArray>()
	// Only the first element is decoded; an empty array throws instead of returning a failure.
	val result = APIResult1(json.decodeFromJsonElement<O1>(jsonArray[0]))
	return Data.Success(result)
}
