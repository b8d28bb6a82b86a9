/*
 * Inlined into callers, this awaits the crossinline block and then returns Data.Success(Unit); a
 * throw from block propagates.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse

import love.yinlin.data.Data

suspend inline fun postRequestCallback5Success(
    response: HttpResponse,
    crossinline block: suspend () -> Unit
): Data<Unit> {
    block()
    return Data.Success(Unit)
}
