/*
 * Turns a JSON-array response body into a successful Data holding one typed result.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement

import love.yinlin.data.Data
import love.yinlin.extension.json

suspend inline fun <reified O1> parseFormBody(response: HttpResponse) : Data<APIResult1<O1>> {
	val array = response.body<JsonArray>()
	// Only element 0 is decoded; later elements are ignored.
	val result = APIResult1(json.decodeFromJsonElement<O1>(array[0]))
	return Data.Success(result)
}
