package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import love.yinlin.data.Data

suspend inline fun <reified O1, reified O2, reified O3> CoroutineScope.executeFormRequest(
	uploadFile: Boolean,
	url: String,
	builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext
): Data<*> {
	val statement = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
	// The body is read inside execute's block because Ktor releases the response once that block
	// returns.
	return statement.execute { response -> response.handleFormResponse<O1, O2, O3>(context) }
}
