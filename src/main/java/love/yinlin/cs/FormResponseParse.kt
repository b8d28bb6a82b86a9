package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// The response body is a JSON array whose first five elements hold the five result values in order.
internal suspend inline fun <
		reified O1,
		reified O2,
		reified O3,
		reified O4,
		reified O5
> parseFormResponse(
	response: HttpResponse
): Data<APIResult5<O1, O2, O3, O4, O5>> {
	// With fewer than five elements the indexing below throws; extra elements are ignored.
	val array = response.body<JsonArray>()
	val result = APIResult5(
		o1 = json.decodeFromJsonElement<O1>(array[0]),
		o2 = json.decodeFromJsonElement<O2>(array[1]),
		o3 = json.decodeFromJsonElement<O3>(array[2]),
		o4 = json.decodeFromJsonElement<O4>(array[3]),
		o5 = json.decodeFromJsonElement<O5>(array[4])
	)
	// Failures never become a Data failure here; they propagate as exceptions.
	return Data.Success(result)
}
