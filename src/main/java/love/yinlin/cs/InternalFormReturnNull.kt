package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

// Prepares a POST form request; only a 200 body is read, on the given context, and other statuses
// become failures.
internal suspend inline fun <reified T> internalFormReturnNull(
    uploadFile: Boolean,
    url: String,
    noinline builder: HttpRequestBuilder.() -> Unit,
    context: CoroutineContext
): Data<T> = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute { response ->
    handleCallbackResponse(response, context) { it.body<T>() }
}
