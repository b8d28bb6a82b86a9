/*
 * Sends a POST request and converts its response into a two-result Data through
 * handleFormResponse.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

internal suspend inline fun <reified O1 : Any, reified O2 : Any> NetClient.internalFormReturnRequest(
	uploadFile: Boolean, url: String, noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext
): Data<APIResult2<O1, O2>>{
	// The response is handled inside execute's block, so the body is read before the statement is
	// released.
	return internalPrepareStatement(
		method = HttpMethod.Post,
		uploadFile = uploadFile,
		url = url,
		builder = builder
	).execute { handleFormResponse<O1, O2>(it, context) }
}
