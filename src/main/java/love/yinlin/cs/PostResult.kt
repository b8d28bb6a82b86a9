/*
 * Reads the response body as a JSON array, decodes its first two elements as O1 and O2, and wraps
 * them in a successful APIResult2.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

/*
数据返回结构:
[O1 数据, O2 数据]
*/

internal suspend inline fun <reified O1, reified O2> HttpResponse.parsePostResult(): Data<*> {
	val array = body<JsonArray>()
	// An array with fewer than two elements throws IndexOutOfBoundsException here or below.
	val o1: O1 = json.decodeFromJsonElement(array[0])
	val o2: O2 = json.decodeFromJsonElement(array[1])
	return Data.Success(APIResult2(o1, o2))
}
