package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

// The body is a JSON array whose first four elements fill the four result slots in order
internal suspend inline fun <reified O1, reified O2, reified O3, reified O4> HttpResponse.parseApiResult4(): Data<APIResult4<O1, O2, O3, O4>> {
    val array = this.body<JsonArray>()
    // Indexing throws when the array has fewer than four elements, so that case never becomes a
    // Failure; extra elements are ignored.
    val apiResult = APIResult4(
        json.decodeFromJsonElement<O1>(array[0]),
        json.decodeFromJsonElement<O2>(array[1]),
        json.decodeFromJsonElement<O3>(array[2]),
        json.decodeFromJsonElement<O4>(array[3])
    )
    return Data.Success(apiResult)
}
