/*
 * Builds a Ktor request from a caller-supplied action, executes it, and unpacks the response into
 * headers, cookies and body bytes for the response action. A RequestScope object wraps the request
 * builder, so the caller can configure the request without touching the builder. Default headers
 * and the URL are set before the caller's action runs. An Accepted status carries cookies packed
 * inside the body instead of in Set-Cookie headers.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.headers
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsBytes
import io.ktor.http.ContentType
import io.ktor.http.Cookie
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.parameters
import io.ktor.http.setCookie
import io.ktor.util.appendAll
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import love.yinlin.extension.json

internal class NetClientRequest(
	private val context: CoroutineContext,
	private val url: String,
	private val onRequest: RequestAction,
	private val onResponse: ResponseAction
) {
	/**
	 * The response is read inside execute, so the body bytes are fully loaded before the
	 * connection is released.
	 */
	suspend operator fun CoroutineScope.invoke() = HttpStatement(
		HttpRequestBuilder().apply {
			var contentType = ContentType.Text.Plain
			// Each setter stores its value and also writes it into the builder, so assigning
			// through the scope changes the actual request.
			val requestScope = object : RequestScope {
				override var method: HttpMethod = HttpMethod.Get
					set(value) {
						field = value
						this@apply.method = value
					}
				override var url: String = ""
					set(value) {
						field = value
						this@apply.url(value)
					}
				override var data: ByteArray = byteArrayOf()
					set(value) {
						field = value
						this@apply.setBody(value)
					}
				override var form: Map<String, String> = emptyMap()
					set(value) {
						field = value
						this@apply.setBody(
							FormDataContent(
								parameters { appendAll(value) }
							)
						)
						contentType = ContentType.Application.FormUrlEncoded
					}

				override fun headers(block: HeadersBuilder.() -> Unit) = this@apply.headers.block()
			}
			// These defaults are added before onRequest runs, so the caller's header block can add
			// to them.
			headers {
				append("Content-Type", contentType.toString())
				append("Accept", ContentType.Any.toString())
			}
			// The constructor URL is applied first, and onRequest may replace it.
			requestScope.url = this@NetClientRequest.url
			onRequest(requestScope)
		},
		internalCommon
	).execute { response ->
		val (headers, cookies, data) = if (response.status == HttpStatusCode.Accepted) {
			// Body layout: 8-byte decimal length, JSON map of cookies of that length, then the payload
			val rawContent = response.bodyAsBytes()
			// For example, a body starting with "00000012" gives 12, so bytes 8 to 19 hold the
			// cookie JSON and the payload starts at byte 20.
			val rawCookiesLength = rawContent.copyOfRange(0, 8).decodeToString().toInt()
			val rawCookies = json.decodeFromString<Map<String, String>>(
				rawContent.copyOfRange(8, 8 + rawCookiesLength).decodeToString()
			)
			val rawData = rawContent.copyOfRange(8 + rawCookiesLength, rawContent.size)
			val actualCookies = rawCookies.map { Cookie(it.key, it.value) }
			Triple(response.headers, actualCookies, rawData)
		} else {
			// Any other status takes cookies from the Set-Cookie headers and uses the whole body
			// as the payload.
			Triple(response.headers, response.setCookie(), response.bodyAsBytes())
		}
		withContext(context, prepareAsDeclared(headers, cookies, data, onResponse))
	}
}
