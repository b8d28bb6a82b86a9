/*
 * Like invokeCallbackBlock, wraps block's result in Data.Success and lets exceptions from block
 * propagate.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import love.yinlin.data.Data

internal suspend inline fun <T> invokeReturnBlock(
    block: suspend (HttpResponse) -> T,
    response: HttpResponse
): Data.Success<T> {
    return Data.Success(block(response))
}
