package love.yinlin.cs

import io.ktor.http.HttpMethod
import io.ktor.client.request.HttpRequestBuilder
import kotlin.coroutines.CoroutineContext

suspend inline fun formRequestInlined26(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext
): Any {
	val client = NetClient
	// Always POST, even when uploadFile is false.
	val method = HttpMethod.Post
	// Prepares the statement, then executes it with this context's block.
	return client.run { internalPrepareStatement(method, uploadFile, url, builder) }.run { execute(FormReturnHandler(context)) }
}
