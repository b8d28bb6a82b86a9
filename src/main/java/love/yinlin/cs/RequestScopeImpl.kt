/*
 * Implements RequestScope by writing each property assignment straight into a Ktor
 * HttpRequestBuilder, so callers configure a request by plain assignment. Both classes keep a
 * backing copy for reads and forward the value on set. The data and form setters share the
 * builder's single body slot, so whichever is assigned last wins. Setting form also switches the
 * shared content-type Ref to form-urlencoded, and any later reader of that Ref sees the change.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpMethod
import io.ktor.http.content.OutgoingContent
import io.ktor.http.parameters
import io.ktor.util.reflect.TypeInfo
import io.ktor.utils.io.InternalAPI
import kotlin.jvm.internal.Ref
import kotlin.reflect.typeOf
import io.ktor.client.request.setBody
import io.ktor.util.appendAll

internal class RequestScopeImpl40(private val builder: HttpRequestBuilder, private val contentType: Ref.ObjectRef<ContentType>) : RequestScope {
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

    override var data: ByteArray = byteArrayOf()
        set(value) {
            field = value
            applyBody(value)
        }

    override var form: Map<String, String> = emptyMap()
        set(value) {
            field = value
            // Each map entry becomes one form parameter, and FormDataContent encodes them as
            // key=value pairs joined by &; for example, {a=1, b=2} is sent as a=1&b=2.
            applyBody(FormDataContent(parameters { value.forEach { (key, item) -> append(key, item) } }))
            // Assigning data afterwards does not reset this content type.
            contentType.element = ContentType.Application.FormUrlEncoded
        }

    override fun headers(block: HeadersBuilder.() -> Unit) {
        builder.headers.block()
    }

    @OptIn(InternalAPI::class)
    private inline fun <reified T : Any> applyBody(value: T) {
        // OutgoingContent already carries its own encoding, so no type info is recorded; other
        // values get a TypeInfo so that a serializer can be chosen for them.
        if (value is OutgoingContent) {
            builder.body = value
            builder.bodyType = null
        }
        else {
            builder.body = value
            // If typeOf fails, the Kotlin type falls back to null and only the class is kept.
            builder.bodyType = TypeInfo(T::class, try { typeOf<T>() } catch (_: Throwable) { null })
        }
    }
}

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
            builder.setBody(FormDataContent(parameters { appendAll(value) }))
            contentType.element = ContentType.Application.FormUrlEncoded
        }
    override fun headers(block: HeadersBuilder.() -> Unit) = block(builder.headers)
}
