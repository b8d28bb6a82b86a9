/*
 * Sends a POST request to url and passes its response, with a decoder over four types, to the
 * shared response handling.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

/**
 * builder is noinline because it is passed on as a value rather than inlined.
 */
suspend inline fun <reified O1, reified O2, reified O3, reified O4> formRequestNull20(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext
): Data<*> {
	// Preparing does not send anything; the request goes out when execute runs.
	val statement: HttpStatement = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
	// A 200 is read and decoded on the given context; other statuses become failures
	return statement.execute { response ->
		handleResponse(response, { formRequestNullResponse<O1, O2, O3, O4>(it) }, context)
	}
}
