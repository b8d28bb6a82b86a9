package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import love.yinlin.data.Data
import love.yinlin.extension.json

// The result is carried by the first element of the returned JSON array.
internal suspend fun HttpResponse.parseApiResult(): APIResult {
	val response = this.body<JsonArray>()
	// An empty array makes response[0] throw here instead of returning a failure.
	return Data.Success(APIResult1(json.decodeFromJsonElement(response[0])))
}
