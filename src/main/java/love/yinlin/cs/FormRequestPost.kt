package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

// Sends a POST form request and hands a 200 response to the block on the given context; other
// statuses become failures.
suspend inline fun <reified T1, reified T2, reified T3, reified T4, reified T5> NetClient.internalFormCallback(
	uploadFile: Boolean,
	url: String,
	noinline builder: (HttpRequestBuilder.() -> Unit)?,
	context: CoroutineContext,
	crossinline block: suspend (T1, T2, T3, T4, T5) -> Unit
): Data<Unit> = internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder ?: {}).execute { response ->
	handleCallbackResponse(response, context) {
		// The block runs inside the given context, so its results land there rather than on
		// whatever context executed the request.
		formResponseBody(response, block).value
	}
}
