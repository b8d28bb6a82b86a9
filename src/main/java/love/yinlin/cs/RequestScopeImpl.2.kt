package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpMethod
import io.ktor.http.parameters
import io.ktor.util.appendAll
import kotlin.jvm.internal.Ref

/**
 * Each setter stores the value and writes it into the builder at once; the initial values are
 * never applied unless assigned.
 */
class RequestScopeImpl(private val builder: HttpRequestBuilder, private val contentType: Ref.ObjectRef<ContentType>) : RequestScope {
    override var method: HttpMethod = HttpMethod.Get
        set(value) {
            field = value
            builder.method = value
        }
    override var url: String = ""
        set(value) {
            field = value
            builder.url(value)
        }
    override var data: ByteArray = ByteArray(0)
        set(value) {
            field = value
            builder.setBody(value)
        }
    override var form: Map<String, String> = emptyMap()
        set(value) {
            field = value
            // data and form both set the body, so the later assignment wins; form also switches
            // the shared content type.
            builder.setBody(FormDataContent(parameters { appendAll(value) }))
            contentType.element = ContentType.Application.FormUrlEncoded
        }
    override fun headers(block: HeadersBuilder.() -> Unit) = block(builder.headers)
}
