/*
 * Sends a POST request built from the url and builder, then passes the response to
 * FormRequestInlined15Response, which decodes two typed values and gives them to block.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlinx.coroutines.CoroutineScope
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KType

internal class FormRequestInlined15<O1, O2>(
    private val uploadFile: Boolean,
    private val url: String,
    private val builder: HttpRequestBuilder.() -> Unit,
    private val context: CoroutineContext,
    private val type1: KType,
    private val type2: KType,
    private val block: suspend (O1, O2) -> Unit
) {
    suspend operator fun invoke(scope: CoroutineScope): Data<Unit> {
        // The uploadFile flag and builder go through unchanged, and the Data returned by the
        // execute lambda becomes this call's result.
        return NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute { response ->
            FormRequestInlined15Response(context, type1, type2, block)(response)
        }
    }
}
