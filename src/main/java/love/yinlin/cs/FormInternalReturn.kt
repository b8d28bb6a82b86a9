/*
 * Sends a POST built from a statement that NetClient prepares and hands the response to
 * formResponseReturn for status mapping.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

internal suspend inline fun <reified O1, reified O2, reified O3> NetClient.internalFormReturn(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext
): Data<APIResult3<O1, O2, O3>> {
	val statement = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
	// The context is forwarded so that body decoding on the success path runs under it.
	return statement.execute { response -> formResponseReturn<O1, O2, O3>(context, response) }
}
