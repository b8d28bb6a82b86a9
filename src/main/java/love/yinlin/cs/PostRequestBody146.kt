package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.content.NullBody
import io.ktor.http.content.OutgoingContent
import io.ktor.util.reflect.typeInfo
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonArray
import love.yinlin.extension.JsonArrayScope

// Sets an empty JSON array as the request body.
object PostRequestBody146 : (HttpRequestBuilder) -> Unit {
	/**
	 * A new array is built per call, so requests never share a body.
	 */
	override fun invoke(requestBuilder: HttpRequestBuilder) {
		val body = buildJsonArray { JsonArrayScope(this) }
		if (body == null) {
			requestBuilder.body = NullBody
			requestBuilder.bodyType = typeInfo<JsonArray>()
		} else if (body is OutgoingContent) {
			requestBuilder.body = body
			requestBuilder.bodyType = null
		} else {
			requestBuilder.body = body
			// Content negotiation reads this type info to choose the JsonArray serializer.
			requestBuilder.bodyType = typeInfo<JsonArray>()
		}
	}
}
