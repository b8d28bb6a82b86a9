/*
 * Wraps response headers, cookies and raw bytes, decoding the text and JSON views anew on each
 * read.
 */
package love.yinlin.cs

import io.ktor.http.Cookie
import io.ktor.http.Headers
import love.yinlin.extension.json

internal class ResponseBodyScope(
	override val headers: Headers,
	override val cookies: List<Cookie>,
	private val data: ByteArray
) : ResponseScope<ByteArray> {
	override val bodyBytes: ByteArray = data
	/**
	 * Reads the bytes as UTF-8 text before JSON decoding.
	 */
	override val body: ByteArray get() = json.decodeFromString<ByteArray>(data.decodeToString())
	override val bodyString: String get() = data.decodeToString()
}
