package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

/**
 * Always sends a POST, and parses the response inside execute before it is released.
 */
suspend inline fun <reified O1> requestFormNull(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext
): Data<*> = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
	.execute { response -> response.parseFormResponse<O1>(context) }
