/*
 * Sends a POST request, optionally as a file upload, and turns the response into a Data<Unit>
 * result through formResponseDataOrFailure.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

suspend inline fun NetClient.formRequestNullStatement(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext
): Data<Unit> = internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute {
	// The caller's context is passed on so that success handling runs in it.
	formResponseDataOrFailure(it, context)
}
