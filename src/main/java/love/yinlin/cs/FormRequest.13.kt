package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

/**
 * Handling runs inside execute, so the body is read before the response is released.
 */
internal suspend fun executeFormRequest(
    uploadFile: Boolean,
    url: String,
    builder: HttpRequestBuilder.() -> Unit,
    context: CoroutineContext
): Data = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute { response ->
    response.handleFormResponse(context)
}
