package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

/**
 * Always sends a POST; uploadFile goes to the prepared statement, and the response is handled on
 * context.
 */
private suspend inline fun <reified O1, reified O2> internalFormReturn(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext
): Data<APIResult2<O1, O2>> =
	NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute { response ->
		response.handleFormResponse(context)
	}
