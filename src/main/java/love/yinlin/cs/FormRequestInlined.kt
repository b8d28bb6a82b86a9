/*
 * Sends a POST built by the caller's builder, with uploadFile passed through, and maps the
 * response into a two-part result via formResponseInlined on the given context.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

internal suspend inline fun <reified O1, reified O2> formRequestInlined(
    uploadFile: Boolean,
    url: String,
    noinline builder: HttpRequestBuilder.() -> Unit,
    context: CoroutineContext
): Data<APIResult2<O1, O2>> = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute {
    response -> formResponseInlined<O1, O2>(response, context)
}
