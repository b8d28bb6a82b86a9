package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

internal suspend inline fun NetClient.internalFormReturnNull(
    uploadFile: Boolean, url: String, context: CoroutineContext,
    noinline builder: HttpRequestBuilder.() -> Unit
): Data<Unit> {
    // Always POST; the status is mapped inside execute, before the response is released.
    return internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute {
        handleFormResponse(it, context)
    }
}
