/*
 * Implements ResponseScope over raw body bytes: bodyString and body are recomputed on each read,
 * and body is parsed as JSON with the supplied deserializer.
 */
package love.yinlin.cs

import io.ktor.http.Cookie
import io.ktor.http.Headers
import kotlinx.serialization.DeserializationStrategy
import love.yinlin.extension.json

internal class ResponseScopeImpl<Body : Any>(
    override val headers: Headers,
    override val cookies: List<Cookie>,
    override val bodyBytes: ByteArray,
    private val bodySerializer: DeserializationStrategy<Body>
) : ResponseScope<Body> {
    override val body: Body get() = json.decodeFromString(bodySerializer, bodyString)
    override val bodyString: String get() = bodyBytes.decodeToString()
}
