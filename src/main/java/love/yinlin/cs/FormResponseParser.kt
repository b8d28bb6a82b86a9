package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// The body is a two-element JSON array holding both results in order.
internal suspend inline fun <reified O1, reified O2> parseFormResponse(
	response: HttpResponse
): Data<APIResult2<O1, O2>> {
	// An array shorter than two elements throws rather than returning a failure; extra elements
	// are ignored.
	val array = response.body<JsonArray>()
	return Data.Success(APIResult2(
		json.decodeFromJsonElement<O1>(array[0]),
		json.decodeFromJsonElement<O2>(array[1])
	))
}

@PublishedApi
@JvmName("parseFormResponse2")
internal suspend inline fun <reified T1 : Any, reified T2 : Any> HttpResponse.parseFormResponse(): Data<APIResult2<T1, T2>>  {
    // The response is a JSON array holding the two results in order
    val array = body<JsonArray>()
    // An array with fewer than two elements throws IndexOutOfBoundsException instead of returning
    // Failure; extra elements are ignored.
    val data1 = json.decodeFromJsonElement<T1>(array[0])
    val data2 = json.decodeFromJsonElement<T2>(array[1])

    return Data.Success(APIResult2(data1, data2))
}
