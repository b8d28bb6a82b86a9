/*
 * Adds a Content-Type from a shared mutable holder, plus an Accept header allowing any type, to a
 * Ktor headers builder.
 */
package love.yinlin.cs

import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import kotlin.jvm.internal.Ref

class RequestHeadersBlock(
    private val contentType: Ref.ObjectRef<ContentType>
) : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {
        // The element is read on each call, so later changes to the holder apply to later calls.
        headers.append(HttpHeaders.ContentType, contentType.element.toString())
        headers.append(HttpHeaders.Accept, ContentType.Any.toString())
    }
}
