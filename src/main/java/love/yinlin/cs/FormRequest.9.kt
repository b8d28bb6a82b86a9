package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

internal suspend inline fun <reified O1, reified O2, reified O3, reified O4> request(
    uploadFile: Boolean,
    url: String,
    noinline builder: HttpRequestBuilder.() -> Unit,
    context: CoroutineContext
): Data<APIResult4<O1, O2, O3, O4>> {
    // Always sent as POST.
    val statement: HttpStatement = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
    // The body must be read inside this block; the streamed response is released once execute
    // returns.
    return statement.execute { response: HttpResponse ->
        response.handleResponse<O1, O2, O3, O4>(context)
    }
}
