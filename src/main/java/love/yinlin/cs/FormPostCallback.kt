package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import love.yinlin.data.Data

/**
 * Sends a POST to url with builder applied, then runs the prepared statement through
 * internalFormCallback41 with context and block.
 */
class FormPostCallback(
    private val uploadFile: Boolean, private val url: String,
    private val builder: HttpRequestBuilder.() -> Unit,
    private val context: CoroutineContext,
    private val block: suspend (Any?, Any?, Any?, Any?) -> Unit,
) {
    suspend operator fun invoke(scope: CoroutineScope): Data<Unit> = NetClient.internalPrepareStatement(
        HttpMethod.Post, uploadFile, url, builder
    ).execute(internalFormCallback41(context, block))
}
