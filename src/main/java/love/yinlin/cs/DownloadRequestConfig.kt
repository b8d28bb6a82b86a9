/*
 * Builds the download request: headers go through DownloadHeaders, and progress goes to a
 * listener. The same Ref counters are passed on rather than copied, so the listener's updates are
 * visible to whoever created them.
 */
package love.yinlin.cs

import io.ktor.client.plugins.onDownload
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.http.HeadersBuilder

import kotlin.jvm.internal.Ref

internal class DownloadRequestConfig(
	private val headers: (HeadersBuilder) -> Unit,
	private val isCancel: suspend () -> Boolean,
	private val downloadedBytes: Ref.LongRef,
	private val onTick: suspend (Long, Long) -> Unit,
	private val totalBytes: Ref.LongRef,
	private val onGetSize: suspend (Long) -> Unit
) : (HttpRequestBuilder) -> Unit {
	override fun invoke(builder: HttpRequestBuilder) {
		builder.headers(DownloadHeaders(builder, headers))
		builder.onDownload(DownloadProgressListener(isCancel, downloadedBytes, onTick, totalBytes, onGetSize))
	}
}
