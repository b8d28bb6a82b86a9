/*
 * Extension that ignores the response entirely and always returns Data.Success(Unit).
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import love.yinlin.data.Data

suspend fun HttpResponse.successBlock5(): Data.Success<Unit> {
	return Data.Success(Unit)
}
