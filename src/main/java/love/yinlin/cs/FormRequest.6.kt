package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

@PublishedApi
internal suspend inline fun <reified T1 : Any, reified T2 : Any> internalFormReturn(
    uploadFile: Boolean,
    url: String,
    noinline builder: HttpRequestBuilder.() -> Unit,
    context: CoroutineContext
): Data<APIResult2<T1, T2>> {
    // Always a POST; the response is handled inside execute, so the body is read before the
    // response is released.
    return NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
        .execute { response -> response.handleFormResponse<T1, T2>(context) }
}
