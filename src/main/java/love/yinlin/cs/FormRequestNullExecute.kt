/*
 * Sends a POST request through NetClient and hands the executed response, with the caller's
 * coroutine context, to handleFormResponse to get the three-part result.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

suspend inline fun <reified O1, reified O2, reified O3> requestNullExecute(
    uploadFile: Boolean,
    url: String,
    builder: HttpRequestBuilder.() -> Unit,
    context: CoroutineContext
): Data<APIResult3<O1, O2, O3>> {
    val statement = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
    // The handler runs inside execute, so it reads the response before the statement releases it.
    return statement.execute { handleFormResponse<O1, O2, O3>(it, context) }
}
