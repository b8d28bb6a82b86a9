package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// POST 请求的解析逻辑：响应体为四元素 JSON 数组
internal suspend inline fun <reified O1, reified O2, reified O3, reified O4> parsePostResponse(response: HttpResponse): Data<APIResult4<O1, O2, O3, O4>> {
    // The body must be a JSON array of at least four elements. Fewer throw, extras are ignored,
    // and decode errors propagate instead of becoming a Failure.
    val data = response.body<kotlinx.serialization.json.JsonArray>()
    val result = APIResult4(
        json.decodeFromJsonElement<O1>(data[0]),
        json.decodeFromJsonElement<O2>(data[1]),
        json.decodeFromJsonElement<O3>(data[2]),
        json.decodeFromJsonElement<O4>(data[3])
    )
    return Data.Success(result)
}
