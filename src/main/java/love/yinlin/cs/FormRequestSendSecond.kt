/*
 * Posts a form to url through NetClient, passing uploadFile and builder on unchanged, and returns
 * the handled outcome as Data<Unit>.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

suspend fun formRequestSendSecond(
    uploadFile: Boolean,
    url: String,
    builder: HttpRequestBuilder.() -> Unit,
    context: CoroutineContext
): Data<Unit> {
    val statement = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
    // This function does not use context itself; it only passes it to formResponseHandler.
    return statement.execute { response ->
        formResponseHandler(response, context)
    }
}
