/*
 * Sends a POST request through NetClient's prepared statement and passes the raw response to
 * formRequestNullInlined25Response, which turns the HTTP status into an APIResult.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

suspend fun formRequestNullInlined25(
    uploadFile: Boolean,
    url: String,
    builder: HttpRequestBuilder.() -> Unit,
    context: CoroutineContext,
): APIResult {
    return NetClient.internalPrepareStatement(
        method = HttpMethod.Post,
        uploadFile = uploadFile,
        url = url,
        builder = builder
    ).execute<APIResult> {
        // The caller's context goes along only so that a 200 body is parsed on it.
        formRequestNullInlined25Response(it, context)
    }
}
