package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import love.yinlin.data.Data

/**
 * Always sends a POST; decoding and the callback run on the given context, not the caller's.
 */
suspend inline fun <reified T1, reified T2, reified T3, reified T4> executeFormRequest(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext,
	noinline block: suspend (T1, T2, T3, T4) -> Unit
): Data<Unit> = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute { response ->
	withContext(context) { receiveFormResponse<T1, T2, T3, T4>(response, block) }
}
