package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod

import kotlin.coroutines.CoroutineContext

import love.yinlin.data.Data

/**
 * Always sends a POST; the response is mapped by internalFormResponse, decoding on the given
 * context.
 */
suspend fun internalFormRequest(
    uploadFile: Boolean,
    url: String,
    builder: HttpRequestBuilder.() -> Unit,
    context: CoroutineContext
): Data<*> = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute {
    internalFormResponse(it, context)
}
