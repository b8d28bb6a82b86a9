/*
 * Wraps the result of calling block on the response in Data.Success; exceptions from block
 * propagate unwrapped.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import love.yinlin.data.Data

@PublishedApi
internal suspend inline fun <T> invokeCallbackBlock(
    block: suspend (HttpResponse) -> T,
    response: HttpResponse
): Data.Success<T> {
    return Data.Success(block(response))
}
