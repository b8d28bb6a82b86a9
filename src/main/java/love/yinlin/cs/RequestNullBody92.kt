package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import love.yinlin.extension.makeArray

// Request block that sends an empty JSON array as the body.
object RequestNullBody92 : (HttpRequestBuilder) -> Unit {
	/**
	 * Always sets a body, so the request never goes out without one.
	 */
	override fun invoke(request: HttpRequestBuilder) {
		request.setBody(makeArray { })
	}
}
