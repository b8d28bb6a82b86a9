/*
 * Turns a successful HTTP response into a Data.Success holding two typed results, each decoded
 * from the JSON body with the shared json instance.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

/**
 * Only indices 0 and 1 are read, so any extra array elements are ignored.
 */
internal suspend inline fun <reified O1 : Any, reified O2 : Any> decodeFormResult(
	response: HttpResponse
): Data<APIResult2<O1, O2>>{
	// The body is a two-element JSON array: [result1, result2]
	return response.body<JsonArray>().let { array ->
		Data.Success(
			APIResult2(
				o1 = json.decodeFromJsonElement(array[0]),
				o2 = json.decodeFromJsonElement(array[1])
			)
		)
	}
}
