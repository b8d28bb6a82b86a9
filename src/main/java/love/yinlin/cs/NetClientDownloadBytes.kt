/*
 * Fetches a URL with a GET request and returns the whole response body as one in-memory byte
 * array.
 */
package love.yinlin.cs

import io.ktor.client.request.accept
import io.ktor.client.request.headers
import io.ktor.client.statement.bodyAsBytes
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod

public suspend fun simpleDownload(url: String): ByteArray {
    return NetClient.internalPrepareStatement(HttpMethod.Get, true, url) {
        headers { accept(ContentType.Any) }
    }.execute { response ->
        response.bodyAsBytes()
    }
}
