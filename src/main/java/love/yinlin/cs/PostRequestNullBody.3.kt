package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// The body is a JSON array whose first five elements are decoded in order
suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> postRequestNullBody(response: HttpResponse): Data<APIResult5<O1, O2, O3, O4, O5>> {
	val array = response.body<JsonArray>()
	// Fewer than five elements throws on indexing; extra elements are ignored.
	val result = APIResult5<O1, O2, O3, O4, O5>(
		json.decodeFromJsonElement<O1>(array[0]),
		json.decodeFromJsonElement<O2>(array[1]),
		json.decodeFromJsonElement<O3>(array[2]),
		json.decodeFromJsonElement<O4>(array[3]),
		json.decodeFromJsonElement<O5>(array[4]),
	)
	// Reached only if all five decode; decode errors are thrown, not returned as Failure.
	return Data.Success(result)
}
