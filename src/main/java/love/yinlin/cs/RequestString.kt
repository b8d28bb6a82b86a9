/*
 * Sends one request through internalCommon and returns what onResponse gives for the response body
 * text. The prepareRequest block appends Content-Type (plain text) and Accept headers, sets the
 * url argument, then runs onRequest so the caller can change method, url, body or headers. The
 * execute block reads headers, cookies and all body bytes before switching to context, so
 * onResponse runs there on a fully read body.
 */
package love.yinlin.cs

import io.ktor.http.setCookie
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.headers
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.bodyAsBytes
import io.ktor.http.ContentType
import io.ktor.http.Cookie
import io.ktor.http.Headers
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.parameters
import io.ktor.util.appendAll
import kotlinx.coroutines.withContext
import love.yinlin.extension.json
import kotlin.coroutines.CoroutineContext

suspend fun requestString(
	context: CoroutineContext,
	url: String,
	onRequest: RequestScope.() -> Unit,
	onResponse: suspend (String) -> Any?
): Any? = internalCommon.prepareRequest {
	var contentType: ContentType = ContentType.Text.Plain
	val requestScope = object : RequestScope {
		override var method: HttpMethod = HttpMethod.Get
			set(value) {
				field = value
				this@prepareRequest.method = value
			}

		override var url: String = ""
			set(value) {
				field = value
				this@prepareRequest.url(value)
			}

		override var data: ByteArray = ByteArray(0)
			set(value) {
				field = value
				// Replaces any form body set earlier, so the last assignment of data or form wins.
				setBody(value)
			}

		override var form: Map<String, String> = emptyMap()
			set(value) {
				field = value
				setBody(FormDataContent(parameters { appendAll(value) }))
				contentType = ContentType.Application.FormUrlEncoded
			}

		override fun headers(block: HeadersBuilder.() -> Unit) {
			block(this@prepareRequest.headers)
		}
	}
	// The headers are appended right away, with the content type current at this point
	headers {
		append(HttpHeaders.ContentType, contentType.toString())
		append(HttpHeaders.Accept, ContentType.Any.toString())
	}
	// Assigned before onRequest, so a url set inside onRequest replaces this one.
	requestScope.url = url
	requestScope.onRequest()
}.execute { response ->
	val headers = response.headers
	// Set-Cookie headers parsed into Cookie values.
	val cookies = response.setCookie()
	val data = response.bodyAsBytes()
	withContext(context) {
		val responseScope = object : ResponseScope<Any> {
			override val headers: Headers = headers
			override val cookies: List<Cookie> = cookies

			override val body: Any
				get() = json.decodeFromString<String>(data.decodeToString())

			override val bodyString: String
				get() = data.decodeToString()

			override val bodyBytes: ByteArray = data
		}
		// This result becomes the value returned by execute and so by requestString.
		onResponse(responseScope.bodyString)
	}
}
