package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import love.yinlin.data.Data

// Prepares a POST form request and reads the response on the given context.
internal suspend inline fun <reified T> internalFormReturnNull(
    uploadFile: Boolean,
    url: String,
    noinline builder: HttpRequestBuilder.() -> Unit,
    context: CoroutineContext
): Data<T> = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute { response ->
    withContext(context) { Data.Success(response.body<T>()) }
}
