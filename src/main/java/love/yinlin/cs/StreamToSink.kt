package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpMethod
import io.ktor.utils.io.asByteWriteChannel
import io.ktor.utils.io.copyAndClose

import kotlin.jvm.internal.Ref

import kotlinx.io.Sink

// 无阻塞的流式下载文件至指定sink
internal suspend fun streamToSink(
	url: String,
	headers: (HeadersBuilder) -> Unit,
	isCancel: suspend () -> Boolean,
	downloadedBytes: Ref.LongRef,
	onTick: suspend (Long, Long) -> Unit,
	totalBytes: Ref.LongRef,
	onGetSize: suspend (Long) -> Unit,
	sink: Sink
): Boolean = NetClient.internalPrepareStatement(
	HttpMethod.Get,
	true,
	url,
	DownloadRequestConfig(headers, isCancel, downloadedBytes, onTick, totalBytes, onGetSize)
).execute { response: HttpResponse ->
	response.bodyAsChannel().copyAndClose(sink.asByteWriteChannel()) > 0
}
