/*
 * Turns a response whose body is a JSON array into a Data.Success with its first two elements
 * decoded as O1 and O2; any further elements are ignored.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

internal suspend inline fun <reified O1, reified O2> formBodyInlined(response: HttpResponse): Data<APIResult2<O1,  O2>> {
    val body: JsonArray = response.body()
    return Data.Success(APIResult2(
        json.decodeFromJsonElement<O1>(body[0]),
        json.decodeFromJsonElement<O2>(body[1])
    ))
}
