package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// The body is a JSON array whose first four elements are decoded into the four result types.
suspend inline fun <reified O1, reified O2, reified O3, reified O4> formRequestInlined21Body(httpResponse: HttpResponse): Data<APIResult4<O1, O2, O3, O4>> {
    // Fewer than four elements throws on indexing; extra elements are ignored.
    val array = httpResponse.body<JsonArray>()
	val e1 = array[0]
	val e2 = array[1]
	val e3 = array[2]
	val e4 = array[3]
    // Decode errors throw here instead of becoming Data.Failure.
    return Data.Success(
        APIResult4(
        json.decodeFromJsonElement<O1>(e1),
        json.decodeFromJsonElement<O2>(e2),
        json.decodeFromJsonElement<O3>(e3),
        json.decodeFromJsonElement<O4>(e4)))
}
