package love.yinlin.cs

import io.ktor.http.HttpMethod
import io.ktor.client.request.HttpRequestBuilder
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

suspend inline fun formRequestInlined26(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext
): Data<Unit> {
	// Always POST, even when uploadFile is false.
	// Prepares the statement, then executes it with this context's block.
	return NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute(FormReturnHandler(context))
}
