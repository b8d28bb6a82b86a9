package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

/**
 * 服务器响应内容解析器
 *
 * 将服务器响应内容解析成 [JsonArray], 按顺序反序列化前五项, 返回 [APIResult5]<[O1], [O2], [O3], [O4], [O5]>
 *
 * @param response 服务器响应结果
 * @see JsonArray
 * @see APIResult5
 */
@PublishedApi
internal suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> parseResponseArray(
    response: HttpResponse,
) : Data<*> {  // 按顺序解析五个响应数据字段
    // The body must be a JSON array of at least five elements. Fewer throws on indexing before
    // anything is decoded, and extra elements are ignored.
    val array = response.body<JsonArray>()

    val o1Elem = array[0]
    val o2Elem = array[1]
    val o3Elem = array[2]
    val o4Elem = array[3]
    val o5Elem = array[4]

    // Element i decodes as type Oi. A mismatch throws out of this function rather than returning a
    // failure.
    val o1 = json.decodeFromJsonElement<O1>(o1Elem)
    val o2 = json.decodeFromJsonElement<O2>(o2Elem)
    val o3 = json.decodeFromJsonElement<O3>(o3Elem)
    val o4 = json.decodeFromJsonElement<O4>(o4Elem)
    val o5 = json.decodeFromJsonElement<O5>(o5Elem)

    return Data.Success(APIResult5(o1, o2, o3, o4, o5))
}

/**
 * Reified types let decodeFromJsonElement pick each element's serializer.
 */
@PublishedApi
internal suspend inline fun <reified O1, reified O2, reified O3> parseArrayResponse(
	response: HttpResponse
): Data<APIResult3<O1, O2, O3>> {
	// The response body is a three-element JSON array, one element per result
	val array = response.body<JsonArray>()
	// Fewer than three elements throws here; extra elements are ignored.
	val o1 = array[0]
	val o2 = array[1]
	val o3 = array[2]

	// Common APIResult3 包装
	return Data.Success(
		APIResult3(
			json.decodeFromJsonElement(o1),
			json.decodeFromJsonElement(o2),
			json.decodeFromJsonElement(o3)
		)
	)
}
