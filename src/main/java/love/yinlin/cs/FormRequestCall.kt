/*
 * Sends a POST through NetClient and passes the response, with context, to formRequestResponse
 * typed by O1, O2 and O3.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext

/**
 * Reified types need inline; builder is noinline because it is stored and passed on as a value.
 */
suspend inline fun <reified O1, reified O2, reified O3> formRequestCall(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext
) = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute { response ->
    formRequestResponse<O1, O2, O3>(response, context)
}
