package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement

import love.yinlin.data.Data
import love.yinlin.extension.json

// The payload is the first element of the response array
internal suspend inline fun <reified O1> HttpResponse.parseBody(): Data<APIResult1<O1>> {
    // An empty array makes array[0] throw; that exception is not turned into a Data.Failure here.
    val array = body<JsonArray>()
    val result = APIResult1(json.decodeFromJsonElement<O1>(array[0]))
    return Data.Success(result)
}
