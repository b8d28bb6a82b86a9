/*
 * Sends a POST through NetClient's prepared statement and hands the response to
 * formCallbackResponseHandler, which runs block only when the status is 200 OK and otherwise
 * returns a Data.Failure.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

internal suspend inline fun formCallbackRequest(
	uploadFile: Boolean, url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext,
	crossinline block: suspend () -> Unit
): Data<Unit> {
	val statement = NetClient.internalPrepareStatement(
		method = HttpMethod.Post,
		uploadFile = uploadFile,
		url = url,
		builder = builder
	)
	return statement.execute { formCallbackResponseHandler(it, context, block) }
}
