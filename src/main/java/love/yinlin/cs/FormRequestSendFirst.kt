/*
 * Sends a form POST to url through NetClient and turns the response into a Data<Unit> result.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

suspend fun formRequestSendFirst(
    uploadFile: Boolean,
    url: String,
    builder: HttpRequestBuilder.() -> Unit,
    context: CoroutineContext
): Data<Unit> {
    val statement = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
    // formResponseHandler gets each response along with the caller's context, and its result is
    // returned unchanged.
    return statement.execute { response ->
        formResponseHandler(response, context)
    }
}
