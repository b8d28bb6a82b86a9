package love.yinlin.cs

import kotlinx.coroutines.CoroutineScope
import love.yinlin.data.Data

/**
 * 请求解析块
 * 执行请求体
 */
suspend fun CoroutineScope.requestBlock(block: suspend () -> Unit): Data.Success<Unit> {
    // Exceptions from block propagate; Success is returned only after it completes.
    block()
    return Data.Success(Unit)
}
