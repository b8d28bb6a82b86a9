package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod

import kotlin.coroutines.CoroutineContext

import love.yinlin.data.Data

private suspend inline fun <reified O1> executeRequest(
    uploadFile: Boolean, url: String,
    noinline builder: HttpRequestBuilder.() -> Unit, context: CoroutineContext
): Data<APIResult1<O1>> {
    // Every request here is a POST; the response is read and handled inside the execute block.
    return NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute {
        it.handleResponse<O1>(context)
    }
}
