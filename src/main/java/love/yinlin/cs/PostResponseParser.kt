/*
 * Turns a POST response whose body is a JSON array into a Data.Success holding a typed tuple. Each
 * function reads the body once as a JsonArray, decodes the element at index i into its i-th
 * reified type with the shared json instance, and packs the results into APIResult2, APIResult4 or
 * APIResult5. Positions are fixed, so the server's array order must match the order of the type
 * parameters.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// POST 请求的解析逻辑：响应体为四元素 JSON 数组
internal suspend inline fun <reified O1, reified O2, reified O3, reified O4> parsePostResponse(response: HttpResponse): Data<APIResult4<O1, O2, O3, O4>> {
    // Elements after index 3 are ignored. A shorter array, or an element that does not match its
    // type, throws here instead of producing a failed Data.
    val data = response.body<JsonArray>()
    val result = APIResult4(
        json.decodeFromJsonElement<O1>(data[0]),
        json.decodeFromJsonElement<O2>(data[1]),
        json.decodeFromJsonElement<O3>(data[2]),
        json.decodeFromJsonElement<O4>(data[3])
    )
    return Data.Success(result)
}

suspend inline fun <reified O1 : Any, reified O2 : Any, reified O3 : Any, reified O4 : Any, reified O5 : Any>
        /**
         * Decodes the same way as readPostResult, but is called on the response as its receiver.
         */
        HttpResponse.postResponseParser(): Data<APIResult5<O1, O2, O3, O4, O5>> {
    val array: JsonArray = body<JsonArray>()
    return Data.Success(
        APIResult5(
            json.decodeFromJsonElement<O1>(array[0]),
            json.decodeFromJsonElement<O2>(array[1]),
            json.decodeFromJsonElement<O3>(array[2]),
            json.decodeFromJsonElement<O4>(array[3]),
            json.decodeFromJsonElement<O5>(array[4]),
        )
    )
}

internal suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> readPostResult(
    response: HttpResponse
): Data<APIResult5<O1, O2, O3, O4, O5>> {
    val data = response.body<JsonArray>()
    return Data.Success(
        APIResult5(
            json.decodeFromJsonElement<O1>(data[0]),
            json.decodeFromJsonElement<O2>(data[1]),
            json.decodeFromJsonElement<O3>(data[2]),
            json.decodeFromJsonElement<O4>(data[3]),
            json.decodeFromJsonElement<O5>(data[4])
        )
    )
}

/**
 * 解析 POST 操作的响应数据。
 * 服务器返回一个 JsonArray，第一个元素解析为 O1，第二个元素解析为 O2。
 */
@JvmName("parsePostResponse2")
internal suspend inline fun <reified O1, reified O2> parsePostResponse(response: HttpResponse): Data<APIResult2<O1, O2>> {
	// JvmName gives this overload its own JVM name, because it erases to the same signature as the
	// four-element parsePostResponse.
	val array = response.body<JsonArray>()
	val first = json.decodeFromJsonElement<O1>(array[0])
	val second = json.decodeFromJsonElement<O2>(array[1])
	return Data.Success(APIResult2(first, second))
}
