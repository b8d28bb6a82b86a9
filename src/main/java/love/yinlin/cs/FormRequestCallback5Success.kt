/*
 * Runs block, then returns Success; an exception thrown by block propagates uncaught.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import love.yinlin.data.Data

internal suspend fun formRequestCallback5Success(
    response: HttpResponse,
    block: suspend () -> Unit
): Data.Success<Unit> {
    block()
    return Data.Success(Unit)
}
