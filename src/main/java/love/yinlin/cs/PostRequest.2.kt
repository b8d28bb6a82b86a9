package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

/**
 * Always POSTs, and the response is handled inside execute before it is released.
 */
suspend fun request(
    uploadFile: Boolean,
    url: String,
    builder: HttpRequestBuilder.() -> Unit,
    context: CoroutineContext,
): Data<Unit> = NetClient.internalPrepareStatement(
    HttpMethod.Post,
    uploadFile,
    url,
    builder,
).execute { response -> handlePostResponse(response, context) }
