package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

/**
 * PublishedApi lets public inline callers reach this internal function. Only a 200 yields
 * Success(Unit), and its body is never read; other statuses become failures.
 */
@PublishedApi
internal suspend inline fun formRequestNullInlined3(uploadFile: Boolean, url: String, noinline builder: HttpRequestBuilder.() -> Unit, context: CoroutineContext): Data<Unit> =
    NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute { response ->
        // The response is handled on the caller-supplied context
        handleCallbackResponse(response, context) {}
    }
