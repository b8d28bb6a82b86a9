/*
 * Sends a POST request, passing uploadFile through to NetClient, and routes the response through
 * InternalFormCallbackResponse. On success, that handler decodes a two-value JSON array and passes
 * both values to block.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import kotlinx.serialization.DeserializationStrategy
import love.yinlin.data.Data

internal class InternalFormCallback<O1 : Any, O2 : Any>(
	private val uploadFile: Boolean,
	private val url: String,
	private val builder: HttpRequestBuilder.() -> Unit,
	private val context: CoroutineContext,
	private val deserializer1: DeserializationStrategy<O1>,
	private val deserializer2: DeserializationStrategy<O2>,
	private val block: suspend (O1?, O2?) -> Unit
) {
	/**
	 * Each invocation prepares a new statement and builds a new response handler, so invoking this
	 * object twice issues two separate requests.
	 */
	suspend operator fun invoke(): Data<Unit> =
		NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
			.execute(InternalFormCallbackResponse<O1, O2>(context, deserializer1, deserializer2, block)::invoke)
}
