package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json
import io.ktor.client.call.body

internal suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> HttpResponse.requestNullBody(): Data<APIResult5<O1, O2, O3, O4, O5>> {
	// The body must be a JSON array of at least five elements. A null body fails body<JsonArray>(), and a
	// shorter array fails the positional indexing below.
	val array = body<JsonArray>()
	val o1 = json.decodeFromJsonElement<O1>(array[0])
	val o2 = json.decodeFromJsonElement<O2>(array[1])
	val o3 = json.decodeFromJsonElement<O3>(array[2])
	val o4 = json.decodeFromJsonElement<O4>(array[3])
	val o5 = json.decodeFromJsonElement<O5>(array[4])
	return Data.Success(APIResult5(o1, o2, o3, o4, o5))
}

// The response is a JSON array whose first element holds the payload.
suspend inline fun <reified O1> HttpResponse.parseFormBody40(): Data<APIResult1<O1>> {
	val data: JsonArray = body()
	// An empty array throws here instead of returning a failure; later elements are ignored.
	return Data.Success(APIResult1(json.decodeFromJsonElement<O1>(data[0])))
}
