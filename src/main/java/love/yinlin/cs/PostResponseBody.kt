package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// 处理json响应体
internal suspend inline fun <reified T1, reified T2, reified T3, reified T4, reified T5> handleBody(
	response: HttpResponse,
	crossinline block: suspend (T1, T2, T3, T4, T5) -> Unit
): Data.Success<Unit> {
	// Body must be a JSON array of at least five elements; fewer throws on indexing, extra
	// elements are ignored.
	response.body<JsonArray>().let { array ->
		// 先取出全部元素再逐个解码
		val e1 = array[0]
		val e2 = array[1]
		val e3 = array[2]
		val e4 = array[3]
		val e5 = array[4]
		// A failed decode throws before block runs, so block never gets partial arguments.
		val p1 = json.decodeFromJsonElement<T1>(e1)
		val p2 = json.decodeFromJsonElement<T2>(e2)
		val p3 = json.decodeFromJsonElement<T3>(e3)
		val p4 = json.decodeFromJsonElement<T4>(e4)
		val p5 = json.decodeFromJsonElement<T5>(e5)
		// 执行回调
		block(p1, p2, p3, p4, p5)
	}
	// 返回成功
	return Data.Success(Unit)
}

// The body is a JSON array whose first two elements hold the two result parts.
suspend inline fun <reified O1, reified O2> handlePostResponseBody(response: HttpResponse): Data<APIResult2<O1, O2>> {
    // A body with fewer than two elements throws instead of returning a failure, and any extra
    // elements are ignored.
    val array: JsonArray = response.body()
    val result = APIResult2<O1, O2>(
        json.decodeFromJsonElement<O1>(array[0]),
        json.decodeFromJsonElement<O2>(array[1])
    )
    return Data.Success(result)
}

// The body is a JSON array whose first three elements are decoded as O1, O2 and O3.
internal suspend inline fun <reified O1, reified O2, reified O3> readPostResult(response: HttpResponse): Data<APIResult3<O1, O2, O3>> {
    // An array shorter than three throws instead of returning a Failure; any extra elements are
    // ignored.
    val (e1, e2, e3) = response.body<JsonArray>()
    return Data.Success(APIResult3(
        json.decodeFromJsonElement<O1>(e1),
        json.decodeFromJsonElement<O2>(e2),
        json.decodeFromJsonElement<O3>(e3)
    ))
}
