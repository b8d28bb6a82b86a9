package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext

internal suspend fun nullFormRequest(
	uploadFile: Boolean,
	url: String,
	builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext
): Any? {
	// Always sends a POST; the result is whatever internalExecuteBlock's handler returns.
	val statement = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)

	return statement.execute(internalExecuteBlock(context))
}
