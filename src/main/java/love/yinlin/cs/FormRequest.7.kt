package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

@PublishedApi
internal suspend inline fun <reified O1, reified O2, reified O3> internalFormReturn(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext
): Data<APIResult3<O1, O2, O3>> {
	// Always a POST; the three typed results are decoded from the response on the given context.
	return NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute { it.formResponse(context) }
}
