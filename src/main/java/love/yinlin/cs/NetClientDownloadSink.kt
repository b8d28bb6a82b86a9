/*
 * Streams a GET response body into a kotlinx-io Sink rather than buffering it all, and reports
 * whether any bytes were copied.
 */
package love.yinlin.cs

import io.ktor.client.request.accept
import io.ktor.client.request.headers
import io.ktor.client.statement.bodyAsChannel
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.utils.io.asByteWriteChannel
import io.ktor.utils.io.copyAndClose
import kotlinx.io.Sink

/**
 * Returns false for an empty body, since the copy count must exceed zero; copyAndClose closes the
 * channel that wraps the sink.
 */
public suspend fun simpleDownload(url: String, sink: Sink): Boolean {
    return NetClient.internalPrepareStatement(HttpMethod.Get, true, url) {
        headers { accept(ContentType.Any) }
    }.execute { response ->
        response.bodyAsChannel().copyAndClose(sink.asByteWriteChannel()) > 0L
    }
}
