package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

/**
 * Decoding runs inside the execute block, switched to the given context, and only for a 200; other
 * statuses become failures. The four types must be reified to pass through to responseResult.
 */
suspend inline fun <reified T1, reified T2, reified T3, reified T4> postFormStatement(uploadFile: Boolean, url: String, noinline builder: HttpRequestBuilder.() -> Unit, context: CoroutineContext): Data<APIResult4<T1, T2, T3, T4>> = NetClient.internalPrepareStatement(
    method = HttpMethod.Post,
    uploadFile = uploadFile,
    url = url,
    builder = builder
).execute { response ->
    responseResult<T1, T2, T3, T4>(response, context)
}
