package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

/**
 * Any exception thrown while preparing or executing the POST is returned as Data.Failure rather
 * than thrown.
 */
suspend fun requestNull(
	url: String,
	uploadFile: Boolean,
	context: CoroutineContext,
	builder: HttpRequestBuilder.() -> Unit
): APIResult = try {
	val statement = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
	statement.execute {
		it.handleResponse(context)
	}
} catch (e: Exception) {
	Data.Failure(e)
}
