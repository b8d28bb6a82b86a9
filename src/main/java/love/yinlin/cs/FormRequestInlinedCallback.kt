/*
 * Builds a POST request through NetClient.internalPrepareStatement, passing uploadFile, url and
 * builder straight through. It then executes that request with a
 * FormRequestInlinedCallbackResponse that carries the context, deserializer and block. The class
 * is itself a suspend function taking a CoroutineScope and returning Data<Unit>.
 */
package love.yinlin.cs

import io.ktor.http.HttpMethod
import io.ktor.client.request.HttpRequestBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.DeserializationStrategy
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

internal class FormRequestInlinedCallback<T>(
	private val uploadFile: Boolean,
	private val url: String,
	private val builder: HttpRequestBuilder.() -> Unit,
	private val context: CoroutineContext,
	private val deserializer: DeserializationStrategy<T>,
	private val block: suspend (T) -> Unit
) : suspend (CoroutineScope) -> Data<Unit> {
	override suspend fun invoke(scope: CoroutineScope): Data<Unit> {
		val statement = NetClient.internalPrepareStatement(
			HttpMethod.Post,
			uploadFile,
			url,
			builder
		)
		// The Data<Unit> returned here is whatever the response handler produces for the status
		// code.
		return statement.execute(
			FormRequestInlinedCallbackResponse(
				context = context,
				deserializer = deserializer,
				block = block
			)
		)
	}
}
