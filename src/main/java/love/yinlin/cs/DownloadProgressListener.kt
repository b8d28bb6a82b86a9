/*
 * Ktor progress listener that writes download state into counters shared with the caller, who can
 * read them during or after the transfer.
 */
package love.yinlin.cs

import io.ktor.client.content.ProgressListener

import java.util.concurrent.CancellationException

import kotlin.jvm.internal.Ref

internal class DownloadProgressListener(
	private val isCancel: suspend () -> Boolean,
	private val downloadedBytes: Ref.LongRef,
	private val onTick: suspend (Long, Long) -> Unit,
	private val totalBytes: Ref.LongRef,
	private val onGetSize: suspend (Long) -> Unit
) : ProgressListener {
	override suspend fun onProgress(current: Long, total: Long?) {
		// Cancellation is checked on every callback, and throwing here ends the download as
		// cancelled.
		if (isCancel()) throw CancellationException()
		// Reports only after more than 64 KB beyond the last report; starting from 0, a current of
		// 65536 is skipped while 65537 ticks.
		if (current - downloadedBytes.element > 65536L) { // 64KB
			downloadedBytes.element = current
			onTick(downloadedBytes.element, totalBytes.element)
		}
		// The size is reported the first time the total is known, and again only if it changes.
		if (total == null) return
		if (totalBytes.element == total) return
		totalBytes.element = total
		onGetSize(totalBytes.element)
	}
}
