/*
 * Adds request headers: a Content-Type read from the shared Ref at the moment of invocation, and
 * an Accept header that allows any media type.
 */
package love.yinlin.cs

import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import kotlin.jvm.internal.Ref

internal class ContentHeaders(private val contentType: Ref.ObjectRef<ContentType>) : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        headers.append(HttpHeaders.ContentType, contentType.element.toString())
        headers.append(HttpHeaders.Accept, ContentType.Any.toString())
    }
}
