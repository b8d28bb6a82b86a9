package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

internal suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> postRequestBody(
	response: HttpResponse
): Data<APIResult5<O1, O2, O3, O4, O5>> {
	// The body must be a JSON array with at least five elements. Fewer throws, and extra elements
	// are ignored.
	val data = response.body<JsonArray>()

	// Each of the first five array elements is decoded into its own type
	val ret = APIResult5(
		json.decodeFromJsonElement<O1>(data[0]),
		json.decodeFromJsonElement<O2>(data[1]),
		json.decodeFromJsonElement<O3>(data[2]),
		json.decodeFromJsonElement<O4>(data[3]),
		json.decodeFromJsonElement<O5>(data[4])
	)

	// Decode errors are thrown rather than returned as Data.Failure.
	return Data.Success(ret)
}
