package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import love.yinlin.data.Data

/**
 * PublishedApi lets public inline callers reach this internal function. The response is never
 * read, so any response reaching the block yields Success(Unit) regardless of status.
 */
@PublishedApi
internal suspend inline fun formRequestNullInlined3(uploadFile: Boolean, url: String, noinline builder: HttpRequestBuilder.() -> Unit, coroutineContext: CoroutineContext): Data<Unit> =
    NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute { response ->
        // The response is handled on the caller-supplied context
        withContext(coroutineContext) { Data.Success(Unit) }
    }
