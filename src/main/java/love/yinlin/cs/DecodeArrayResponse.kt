/*
 * Decodes the first five elements of a JSON-array response body into five reified types and passes
 * them to the callback.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

/**
 * 从一个 HttpResponse 中反序列化出一个Array
 */
internal suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> HttpResponse.decodeArray(
	crossinline block: suspend (O1, O2, O3, O4, O5) -> Unit
): Data.Success<Unit> {
	val array = body<JsonArray>()
	// 先取出全部元素, 再逐个反序列化
	val e1 = array[0]
	val e2 = array[1]
	val e3 = array[2]
	val e4 = array[3]
	val e5 = array[4]
	// Decoding starts only after all five elements are fetched, so an array shorter than five
	// throws before anything is decoded; extra elements are ignored.
	val t1 = json.decodeFromJsonElement<O1>(e1)
	val t2 = json.decodeFromJsonElement<O2>(e2)
	val t3 = json.decodeFromJsonElement<O3>(e3)
	val t4 = json.decodeFromJsonElement<O4>(e4)
	val t5 = json.decodeFromJsonElement<O5>(e5)
	// Exceptions from decoding or from the callback propagate; success is returned only after the
	// callback finishes.
	block(t1, t2, t3, t4, t5)
	return Data.Success(Unit)
}
