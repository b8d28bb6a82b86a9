/*
 * Runs a POST through NetClient's prepared statement and turns the response into a three-value
 * result.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

/**
 * The builder is noinline because it is passed on as a value; context applies only when an OK body
 * is decoded.
 */
internal suspend inline fun <reified O1, reified O2, reified O3> internalFormReturn20(
    uploadFile: Boolean,
    url: String,
    noinline builder: HttpRequestBuilder.() -> Unit,
    context: CoroutineContext
): Data<APIResult3<O1, O2, O3>> = NetClient.internalPrepareStatement(
    HttpMethod.Post,
    uploadFile,
    url,
    builder
).execute { response -> handleResponse<O1, O2, O3>(response, context) }
