package love.yinlin.cs

import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import kotlin.jvm.internal.Ref

internal class ContentHeaders(private val contentType: Ref.ObjectRef<ContentType>) : (HeadersBuilder) -> Unit {
    override fun invoke(h: HeadersBuilder) {
        // The reference is read when invoked, not at construction, so later form assignments still
        // apply.
        h.append(HttpHeaders.ContentType, contentType.element.toString())
        h.append(HttpHeaders.Accept, ContentType.Any.toString())
    }
}
