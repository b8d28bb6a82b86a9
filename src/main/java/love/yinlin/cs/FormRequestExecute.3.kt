package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

/**
 * Always a POST; the response is handled inside execute's block, while its body is still readable.
 */
internal suspend inline fun <reified O1> formRequestExecute(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext
): Data<*> = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute { response ->
	formRequestHandle<O1>(response, context)
}
