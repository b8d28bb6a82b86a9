/*
 * Returns an empty success result for any given response, without reading it.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import love.yinlin.data.Data

suspend fun postRequestReturnBlock(response: HttpResponse): Data.Success<Unit> {
    return Data.Success(Unit)
}
