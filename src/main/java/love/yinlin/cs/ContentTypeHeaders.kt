/*
 * Header block that appends the referenced content type, read when applied, and an Accept of any
 * type.
 */
package love.yinlin.cs

import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpHeaders
import kotlin.jvm.internal.Ref

internal val contentTypeHeaders: HeadersBuilder.(Ref.ObjectRef<ContentType>) -> Unit =
	{ contentType ->
		append(HttpHeaders.ContentType, contentType.element.toString())
		append(HttpHeaders.Accept, ContentType.Any.toString())
	}
