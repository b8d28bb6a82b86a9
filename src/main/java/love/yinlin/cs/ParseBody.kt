/*
 * Decodes a JSON array response body into typed results, one array element per result slot, with
 * the shared json instance.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// The payload is the first element of the response array
internal suspend inline fun <reified O1> HttpResponse.parseBody(): Data<APIResult1<O1>> {
    val array = body<JsonArray>()
    // An empty array or a decode error throws rather than returning a failed Data; elements after
    // the first are ignored.
    val result = APIResult1(json.decodeFromJsonElement<O1>(array[0]))
    return Data.Success(result)
}

/**
 * 将HTTP响应解析为五元素的APIResult5
 * @param response HTTP响应
 */
@JvmName("parseBody2")
suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> parseBody(
	response: HttpResponse
): Data<APIResult5<O1, O2, O3, O4, O5>> {
	// Fewer than five elements throws at the missing index.
	val responseArray = response.body<JsonArray>()
	return Data.Success(
		APIResult5(
			json.decodeFromJsonElement<O1>(responseArray[0]),
			json.decodeFromJsonElement<O2>(responseArray[1]),
			json.decodeFromJsonElement<O3>(responseArray[2]),
			json.decodeFromJsonElement<O4>(responseArray[3]),
			json.decodeFromJsonElement<O5>(responseArray[4])
		)
	)
}
