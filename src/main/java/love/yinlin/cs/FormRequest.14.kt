package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

/**
 * Only a 200 response succeeds, and its body is never read.
 */
suspend fun requestNull(
    uploadFile: Boolean = false,
    url: String,
    builder: HttpRequestBuilder.() -> Unit = {},
    context: CoroutineContext
): Data<Unit> = internalFormReturnNull(uploadFile, url, builder, context)
