/*
 * Header callback that adds nothing, for downloads needing no extra headers.
 */
package love.yinlin.cs

import io.ktor.http.HeadersBuilder

internal object DownloadNoHeaders : (HeadersBuilder) -> Unit {
    override fun invoke(headers: HeadersBuilder) {}
}
