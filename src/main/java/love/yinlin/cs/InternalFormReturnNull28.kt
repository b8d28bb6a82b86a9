/*
 * Sends a POST request through NetClient's prepared statement and runs it with a NullResponseBlock
 * bound to the given coroutine context, yielding Data<Unit>.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

/**
 * uploadFile, url and builder are forwarded unchanged to internalPrepareStatement.
 */
internal suspend inline fun internalFormReturnNull28(
	uploadFile: Boolean,
	url: String,
	crossinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext
): Data<Unit> = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
	.execute(NullResponseBlock(context))
