/*
 * Header callback for downloads that sets Accept to any content type on the request, then runs the
 * caller's header block so it can add or override headers.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.accept
import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder

internal class DownloadHeaders(
	private val builder: HttpRequestBuilder,
	private val block: (HeadersBuilder) -> Unit
) : (HeadersBuilder) -> Unit {
	override fun invoke(headers: HeadersBuilder) {
		builder.accept(ContentType.Any)
		block(headers)
	}
}
