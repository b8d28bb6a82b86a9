package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import love.yinlin.extension.makeArray

// Sets an empty JSON array as the request body.
object PostRequestBody110 : (HttpRequestBuilder) -> Unit {
	/**
	 * A new array is built per call, so requests never share a body.
	 */
	override fun invoke(requestBuilder: HttpRequestBuilder) {
		requestBuilder.setBody(makeArray { })
	}
}
