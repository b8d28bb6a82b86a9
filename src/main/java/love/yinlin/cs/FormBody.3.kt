package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

@PublishedApi
internal suspend inline fun <reified T> HttpResponse.parseFormBody(): Data<APIResult1<T>> {
    // Only element zero is decoded; an empty array throws instead of returning Failure.
    val data = body<JsonArray>()[0]
    return Data.Success(APIResult1(json.decodeFromJsonElement<T>(data)))
}
