package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

/**
 * Always issues a POST; the response is mapped by formResponseCallback, whose result becomes this
 * call's Data.
 */
internal suspend inline fun <reified O1, reified O2, reified O3> formRequestCallback(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext,
	noinline block: suspend (O1, O2, O3) -> Unit
): Data<Unit> = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute {
	formResponseCallback<O1, O2, O3>(it, context, block)
}
