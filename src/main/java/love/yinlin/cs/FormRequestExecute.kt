/*
 * Sends POST requests through NetClient.internalPrepareStatement and hands each response to a
 * form-response handler typed by reified generic parameters. Every function builds a statement
 * from the upload flag, URL and request builder, then executes it with a lambda that passes the
 * response and a coroutine context to the handler.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data
import kotlinx.coroutines.CoroutineScope

/**
 * Always sends a POST; for a 200, decoding and the callback run on the given context, not the
 * caller's, and other statuses become failures.
 */
suspend inline fun <reified T1, reified T2, reified T3, reified T4> executeFormRequest(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext,
	noinline block: suspend (T1, T2, T3, T4) -> Unit
): Data<Unit> = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute { response ->
	handleCallbackResponse(response, context) { receiveFormResponse<T1, T2, T3, T4>(it, block).value }
}

/**
 * The two reified types are passed on to handleFormResponse40 and fix the APIResult2 type carried
 * by the returned Data.
 */
private suspend inline fun <reified O1, reified O2> internalFormReturn40(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext
): Data<APIResult2<O1, O2>> =
	NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute { response ->
		response.handleFormResponse40<O1, O2>(context)
	}

/**
 * The payload type of the returned Data is left unknown; O1 is the only type given to
 * formRequestHandle.
 */
internal suspend inline fun <reified O1> formRequestExecute(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext
): Data<*> = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute { response ->
	formRequestHandle<O1>(response, context)
}

/**
 * The CoroutineScope receiver is not used in the body, and unlike the four-type variant there is
 * no callback, so results come only through the returned Data.
 */
suspend inline fun <reified O1, reified O2, reified O3> CoroutineScope.executeFormRequest(
	uploadFile: Boolean,
	url: String,
	builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext
): Data<*> {
	val statement = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
	// The three reified types go to handleFormResponse along with the context.
	return statement.execute { response -> response.handleFormResponse<O1, O2, O3>(context) }
}
