/*
 * Supplies the success result for a 200 OK in FormReturnHandler, always yielding
 * Data.Success(Unit).
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.CoroutineScope
import love.yinlin.data.Data

class FormReturnBlock(private val response: HttpResponse) : suspend (CoroutineScope) -> Data.Success<Unit> {
	override suspend fun invoke(scope: CoroutineScope): Data.Success<Unit> = Data.Success(Unit)
}
