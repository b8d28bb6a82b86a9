/*
 * Wraps withContext: with runs a block on the given context, io on Dispatchers.IO, and each
 * returns the block's result.
 */
package love.yinlin.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

object Coroutines {
	suspend fun <T> with(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T = withContext(context, block)

	suspend fun <T> io(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)
}
