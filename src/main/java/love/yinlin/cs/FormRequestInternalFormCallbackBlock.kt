/*
 * Runs the stored block and wraps its Unit result in Data.Success; an exception thrown by block
 * propagates out of invoke.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.CoroutineScope
import love.yinlin.data.Data

internal class FormRequestInternalFormCallbackBlock(
    private val response: HttpResponse,
    private val block: suspend () -> Unit
) {
    suspend operator fun invoke(scope: CoroutineScope): Data<Unit> = Data.Success(block())
}
