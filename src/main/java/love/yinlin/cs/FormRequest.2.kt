package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

/**
 * Posts the form and hands the three decoded response values to block, which runs on the given
 * context.
 */
internal suspend inline fun <reified O1, reified O2, reified O3> internalFormCallback(
    uploadFile: Boolean,
    url: String,
    noinline builder: HttpRequestBuilder.() -> Unit,
    context: CoroutineContext,
    noinline block: suspend (O1, O2, O3) -> Unit
): Data<Unit> = Coroutines.io {
    // The response is handled inside execute, so it is read before the statement releases it.
    NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute {
        it.formResponse(context, block)
    }
}
