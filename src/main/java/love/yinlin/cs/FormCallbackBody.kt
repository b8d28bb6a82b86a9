/*
 * Runs the caller's block and then wraps Unit in Data.Success; the response parameter is not read.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import love.yinlin.data.Data

internal suspend inline fun formCallbackBody(
	response: HttpResponse,
	block: suspend () -> Unit
): Data.Success<Unit> {
	block()
	return Data.Success(Unit)
}
