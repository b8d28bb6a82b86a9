/*
 * Sends a POST request and turns the HTTP response into a Data result.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

internal suspend inline fun <T> executePostRequest(
    uploadFile: Boolean,
    url: String,
    noinline builder: CommonRequestBuilder.() -> Unit,
    context: CoroutineContext,
    noinline block: suspend (HttpResponse) -> T
): Data<T> {
    // The prepared statement is executed and its response handed to handleCallbackResponse, whose
    // Data result becomes this function's return value.
    return NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute { response ->
        handleCallbackResponse(response, context, block)
    }
}
