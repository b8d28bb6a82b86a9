/*
 * Posts a form through a statement prepared by NetClient and passes the response to
 * FormReturn3Response, which turns it into three results or a failure.
 */
package love.yinlin.cs

import io.ktor.http.HttpMethod
import io.ktor.client.request.HttpRequestBuilder
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

@PublishedApi
internal class FormReturn3Request(
	val uploadFile: Boolean,
	val url: String,
	val builder: HttpRequestBuilder.() -> Unit,
	val context: CoroutineContext
) {
	suspend inline fun <reified O1, reified O2, reified O3> execute(): Data<APIResult3<O1, O2, O3>> =
		NetClient.internalPrepareStatement(
			HttpMethod.Post,
			uploadFile,
			url,
			builder
		).execute {
			// The stored context goes along so that the body is decoded under it on the OK path.
			FormReturn3Response(response = it, context = context).execute<O1, O2, O3>()
		}
}
