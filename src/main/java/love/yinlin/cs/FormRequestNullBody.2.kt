package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// The response is a JSON array whose first element holds the payload.
suspend inline fun <reified O1> HttpResponse.parseFormBody(): Data<APIResult1<O1>> {
	val data: JsonArray = body()
	// An empty array throws here instead of returning a failure; later elements are ignored.
	return Data.Success(APIResult1(json.decodeFromJsonElement<O1>(data[0])))
}
