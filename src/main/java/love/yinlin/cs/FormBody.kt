/*
 * Decodes a JSON-array response body by position, so element i becomes the i-th typed value. One
 * overload passes three values to a callback; the others wrap them in APIResult3 or APIResult1
 * inside Data.Success.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

internal suspend inline fun <reified O1, reified O2, reified O3> HttpResponse.formBody(
    noinline block: suspend (O1, O2, O3) -> Unit
): Data<Unit> {
    // The response is a JSON array holding one element per block argument
    val array: JsonArray = this.body()
    // Elements are read by index, so an array shorter than three throws instead of returning
    // Data.Failure, and any extra elements are ignored.
    block(
        json.decodeFromJsonElement(array[0]),
        json.decodeFromJsonElement(array[1]),
        json.decodeFromJsonElement(array[2])
    )
    return Data.Success(Unit)
}

@PublishedApi
internal suspend inline fun <reified O1, reified O2, reified O3> HttpResponse.formBody(): Data<APIResult3<O1, O2, O3>> {
    val data = body<JsonArray>()
    val data1 = json.decodeFromJsonElement<O1>(data[0])
    val data2 = json.decodeFromJsonElement<O2>(data[1])
    val data3 = json.decodeFromJsonElement<O3>(data[2])
    return Data.Success(APIResult3(data1, data2, data3))
}

@PublishedApi
internal suspend inline fun <reified T> HttpResponse.parseFormBody(): Data<APIResult1<T>> {
    // Only element 0 is decoded, and any later elements are dropped.
    val data = body<JsonArray>()[0]
    return Data.Success(APIResult1(json.decodeFromJsonElement<T>(data)))
}
