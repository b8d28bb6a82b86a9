/*
 * Reads the body as a JSON array and returns element 0, converted to O1, as a successful
 * APIResult1.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import love.yinlin.data.Data
import love.yinlin.extension.to

internal suspend inline fun <reified O1> parsePostResponse8(response: HttpResponse): Data<APIResult1<O1>> {
    val body = response.body<JsonArray>()
    // Only index 0 is read, so an empty array throws.
    val result = APIResult1(body[0].to<O1>())
    return Data.Success(result)
}
