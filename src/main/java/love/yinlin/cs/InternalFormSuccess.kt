/*
 * Holds a block and its response so withContext can run the block and return its value as
 * Data.Success.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.CoroutineScope
import love.yinlin.data.Data

class InternalFormSuccess<T>(
	private val block: suspend (HttpResponse) -> T,
	private val response: HttpResponse
) : suspend (CoroutineScope) -> Data.Success<T> {
	override suspend fun invoke(scope: CoroutineScope): Data.Success<T> = Data.Success(block(response))
}
