/*
 * When invoked, builds a POST statement through NetClient.internalPrepareStatement and executes
 * it, handing the response to FormCallbackHandler so the caller's block runs only on a 200 OK.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import kotlinx.coroutines.CoroutineScope
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

class FormCallbackStatement(
	private val uploadFile: Boolean,
	private val url: String,
	private val builder: HttpRequestBuilder.() -> Unit,
	private val context: CoroutineContext,
	private val block: suspend (HttpResponse) -> Data<Unit>
) : suspend (CoroutineScope) -> Data<Unit> {
	override suspend fun invoke(scope: CoroutineScope): Data<Unit> {
		val statement = NetClient.internalPrepareStatement(
			method = HttpMethod.Post,
			uploadFile = uploadFile,
			url = url,
			builder = builder
		)
		// execute returns whatever the handler returns, so the handler's Data result is this
		// call's result.
		return statement.execute(FormCallbackHandler(
			context = context,
			block = block
		))
	}
}
