/*
 * Runs the given block, ignoring the response, then returns success; exceptions from the block
 * propagate.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import love.yinlin.data.Data

suspend fun postResponseBlock(
    response: HttpResponse,
    block: suspend () -> Unit
): Data<Unit> {
    block()
    return Data.Success(Unit)
}
