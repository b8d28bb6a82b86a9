package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

suspend inline fun <reified O1, reified O2, reified O3> HttpResponse.readFormResult(): Data<APIResult3<O1, O2, O3>> {
	// Expects a JSON array of at least three elements; fewer throws, and extras are ignored.
	val array = body<JsonArray>()
	val o1 = array[0]
	val o2 = array[1]
	val o3 = array[2]
	// Decoding errors are thrown, not returned as Data.Failure.
	val data1 = json.decodeFromJsonElement<O1>(o1)
	val data2 = json.decodeFromJsonElement<O2>(o2)
	val data3 = json.decodeFromJsonElement<O3>(o3)
	return Data.Success(APIResult3(data1, data2, data3))
}
