/*
 * Sends a POST request built by builder through NetClient and maps the response to Data<Unit> via
 * FormRequestInternalFormCallbackResponse.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import love.yinlin.data.Data

private class FormRequestInternalFormCallback(
    private val uploadFile: Boolean,
    private val url: String,
    private val builder: HttpRequestBuilder.() -> Unit,
    private val context: CoroutineContext,
    private val block: suspend () -> Unit
) {
    suspend operator fun invoke(scope: CoroutineScope): Data<Unit> =
        NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute {
            // Only an OK status there runs block inside context; every other status becomes a
            // failure.
            FormRequestInternalFormCallbackResponse(context, block)(it)
        }
}
