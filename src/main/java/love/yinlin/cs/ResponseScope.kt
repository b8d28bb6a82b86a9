/*
 * Read-only view of a received response, offering its body as a typed value, text or bytes; Body
 * is covariant.
 */
package love.yinlin.cs

import io.ktor.http.Cookie
import io.ktor.http.Headers

interface ResponseScope<out Body : Any?> {
	val headers: Headers
	val cookies: List<Cookie>
	val body: Body
	val bodyString: String
	val bodyBytes: ByteArray
}
