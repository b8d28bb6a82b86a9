package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

public suspend inline fun <reified O1, reified O2, reified O3, reified O4> formRequestNullResponse(
	response: HttpResponse
): Data<APIResult4<O1, O2, O3, O4>> =
	response.body<JsonArray>().let {
		// Expects a JSON array of at least four elements, decoded by position. Extra elements are
		// ignored, and a shorter array or a type mismatch throws.
		Data.Success(APIResult4(
			json.decodeFromJsonElement<O1>(it[0]),
			json.decodeFromJsonElement<O2>(it[1]),
			json.decodeFromJsonElement<O3>(it[2]),
			json.decodeFromJsonElement<O4>(it[3]),
		))
	}
