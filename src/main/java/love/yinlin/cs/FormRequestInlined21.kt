/*
 * Posts a request and decodes its response into four typed results through
 * formRequestInlined21Response.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

/**
 * The builder is noinline so it can be handed on as a value to internalPrepareStatement.
 */
suspend inline fun <reified O1, reified O2, reified O3, reified O4> formRequestInlined21(uploadFile: Boolean, url: String, noinline builder: HttpRequestBuilder.() -> Unit, context: CoroutineContext): Data<APIResult4<O1, O2, O3, O4>> = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute { httpResponse -> formRequestInlined21Response<O1, O2, O3, O4>(httpResponse, context) }
