package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

/**
 * Fewer than two array elements throws and extra elements are ignored. Decode errors propagate
 * instead of becoming Data.Failure.
 */
internal class PostRequestNullBodyReader(val response: HttpResponse) {
	// The body is a JSON array whose first two elements hold the two result values
	suspend inline fun <reified O1, reified O2> read(): Data<APIResult2<O1, O2>> = Data.Success(
		response.body<JsonArray>().let { array ->
			APIResult2(
				json.decodeFromJsonElement<O1>(array[0]),
				json.decodeFromJsonElement<O2>(array[1]),
			)
		}
	)
}
