/*
 * Sends a POST request built by NetClient from the upload flag, URL and builder, then turns the
 * response into a Data result through ResponseHandler19.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

class PostStatement19(
	private val uploadFile: Boolean,
	private val url: String,
	private val builder: HttpRequestBuilder.() -> Unit,
	private val context: CoroutineContext
) {
	/**
	 * The handler is built per call with the stored context, which it uses on the 200 path.
	 */
	suspend fun execute(): Data<Unit> = NetClient.internalPrepareStatement(
		HttpMethod.Post,
		uploadFile,
		url,
		builder
	).execute(ResponseHandler19(context)::handle)
}
