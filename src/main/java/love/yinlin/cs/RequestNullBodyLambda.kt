package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// The response body is a JSON array whose first four elements are decoded into the four result types
internal inline fun <reified O1, reified O2, reified O3, reified O4> requestNullBodyLambda(
    response: HttpResponse
): suspend CoroutineScope.() -> Data<APIResult4<O1, O2, O3, O4>> = {
    val array = response.body<JsonArray>()
    val o1 = array[0]
    val o2 = array[1]
    val o3 = array[2]
    val o4 = array[3]
    val result = APIResult4(
        json.decodeFromJsonElement<O1>(o1),
        json.decodeFromJsonElement<O2>(o2),
        json.decodeFromJsonElement<O3>(o3),
        json.decodeFromJsonElement<O4>(o4)
    )
    Data.Success(result)
}
