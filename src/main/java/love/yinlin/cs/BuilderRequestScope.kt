/*
 * Adapts an HttpRequestBuilder to RequestScope, where each setter stores the value and immediately
 * writes it into the builder, so assignments apply in the order they are made. Setting form also
 * replaces the shared content type reference, which header code reads later.
 */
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

// Request scope writing straight into the builder; setting a form switches the shared content type holder
fun HttpRequestBuilder.asRequestScope(contentType: Ref.ObjectRef<ContentType>): RequestScope = object : RequestScope {
	override var method: HttpMethod = HttpMethod.Get
		set(value) {
			field = value
			this@asRequestScope.method = value
		}

	override var url: String = ""
		set(value) {
			field = value
			this@asRequestScope.url(value)
		}

	override var data: ByteArray = ByteArray(0)
		set(value) {
			field = value
			this@asRequestScope.setBody(value)
		}

	override var form: Map<String, String> = emptyMap()
		set(value) {
			field = value
			this@asRequestScope.setBody(FormDataContent(parameters { appendAll(value) }))
			// A later data assignment replaces this form body but leaves the reference set to
			// form-encoded.
			contentType.element = ContentType.Application.FormUrlEncoded
		}

	override fun headers(block: HeadersBuilder.() -> Unit) {
		block(this@asRequestScope.headers)
	}
}
