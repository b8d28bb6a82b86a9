/*
 * Sends form POST requests through NetClient, optionally as file uploads, and turns the executed
 * response into a Data result. The inline variant keeps its result type reified, while the other
 * returns an untyped Data.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

/**
 * Because builder is crossinline, it cannot return non-locally from this function.
 */
internal suspend inline fun <reified O1> internalFormReturn(uploadFile: Boolean, url: String, crossinline builder: HttpRequestBuilder.() -> Unit, context: CoroutineContext) = NetClient.internalPrepareStatement(method = HttpMethod.Post, uploadFile = uploadFile, url = url, builder = builder).execute { response -> handleFormResponse<O1>(response, context) }

suspend fun internalFormRequest(
    uploadFile: Boolean,
    url: String,
    builder: HttpRequestBuilder.() -> Unit,
    context: CoroutineContext
): Data<*> = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute {
    internalFormResponse(it, context)
}
