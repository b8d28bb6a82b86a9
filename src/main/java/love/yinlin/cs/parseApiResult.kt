/*
 * Reads an HTTP response body as a JSON array and decodes its elements by position into typed
 * result holders wrapped in Data.Success. Each function needs the array to hold at least as many
 * elements as it reads.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// 泛型复合返回值(O1, O2)
suspend inline fun <reified O1, reified O2> parseApiResult(response: HttpResponse): Data<APIResult2<O1, O2>> {
	// Element 0 decodes to O1 and element 1 to O2; any further elements are ignored.
	val array: JsonArray = response.body<JsonArray>()
	return Data.Success(value = APIResult2(
		o1 = json.decodeFromJsonElement<O1>(array[0]),
		o2 = json.decodeFromJsonElement<O2>(array[1])
	))
}

// The result is carried by the first element of the returned JSON array.
@JvmName("parseApiResult2")
internal suspend fun HttpResponse.parseApiResult(): APIResult {
	val array = this.body<JsonArray>()
	// An empty array makes array[0] throw here instead of returning a failure.
	return Data.Success(APIResult1(json.decodeFromJsonElement(array[0])))
}

/**
 * Decodes five elements by position, with each target type nullable so a JSON null element decodes
 * to null instead of failing.
 */
internal suspend inline fun <reified O1, reified O2, reified O3, reified O4,
        reified O5> parseApiResultNull(response: HttpResponse): Data<APIResult5<O1?, O2?, O3?, O4?, O5?>> {
    val array: JsonArray = response.body()
    val result: APIResult5<O1?, O2?, O3?, O4?, O5?> = APIResult5(
        json.decodeFromJsonElement(array[0]),
        json.decodeFromJsonElement(array[1]),
        json.decodeFromJsonElement(array[2]),
        json.decodeFromJsonElement(array[3]),
        json.decodeFromJsonElement(array[4]),
    )
    return Data.Success(result)
}
