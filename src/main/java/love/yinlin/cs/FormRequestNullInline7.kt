/*
 * Sends a POST, optionally as a file upload, through NetClient's prepared statement and passes the
 * response to the status-mapping extension.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

/**
 * builder is noinline because it is passed on as a value.
 */
suspend inline fun <reified R> formRequestNullInline7(uploadFile: Boolean, url: String, noinline builder: HttpRequestBuilder.() -> Unit, context: CoroutineContext): Data<*> {
    return NetClient.internalPrepareStatement(
        method = HttpMethod.Post,
        uploadFile = uploadFile,
        url = url,
        builder = builder
    ).execute { response ->
        response.formRequestNullInline7Response<R>(context)
    }
}
