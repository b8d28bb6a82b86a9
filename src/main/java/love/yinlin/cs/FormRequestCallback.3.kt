package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

/**
 * Always sends a POST. The response is consumed inside execute, so its body is read before the
 * statement's response is released.
 */
private suspend inline fun <reified O1, reified O2, reified O3> FormRequestCallback(
    uploadFile: Boolean,
    url: String,
    noinline builder: HttpRequestBuilder.() -> Unit,
    context: CoroutineContext,
    noinline block: suspend (O1, O2, O3) -> Unit
): Data<Unit> {
    return NetClient.internalPrepareStatement(
        method = HttpMethod.Post,
        uploadFile = uploadFile,
        url = url,
        builder = builder
    ).execute { response ->
        FormRequestCallbackResponse(
            response = response,
            context = context,
            block = block
        )
    }
}
