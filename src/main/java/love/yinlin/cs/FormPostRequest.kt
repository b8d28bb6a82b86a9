/*
 * Sends a POST request, optionally as a file upload, through a statement prepared by NetClient and
 * executes it with a FormReturnHandler bound to the given context.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

internal suspend fun formPostRequest(
    uploadFile: Boolean,
    url: String,
    builder: HttpRequestBuilder.() -> Unit,
    context: CoroutineContext
): Data<Unit> {
    val statement = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
    return statement.execute(FormReturnHandler(context))
}
