/*
 * Builds a coroutine block that wraps headers, cookies and body bytes in a ResponseScope, then
 * passes only the body text to onResponse and returns its result.
 */
package love.yinlin.cs

import io.ktor.http.Cookie
import io.ktor.http.Headers
import kotlinx.coroutines.CoroutineScope
import love.yinlin.extension.json

internal fun prepareAsDeclared(
	headers: Headers,
	cookies: List<Cookie>,
	bodyBytes: ByteArray,
	onResponse: suspend (String) -> Any?
): suspend CoroutineScope.() -> Any? = {
	val responseScope = object : ResponseScope<Any> {
		override val headers: Headers = headers
		override val cookies: List<Cookie> = cookies
		override val body: Any get() = json.decodeFromString<String>(bodyBytes.decodeToString())
		// Decoded as UTF-8 on each access.
		override val bodyString: String get() = bodyBytes.decodeToString()
		override val bodyBytes: ByteArray = bodyBytes
	}
	onResponse(responseScope.bodyString)
}
