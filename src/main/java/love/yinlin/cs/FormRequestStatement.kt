package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod

import kotlin.coroutines.CoroutineContext

import love.yinlin.data.Data

suspend inline fun <reified O1> NetClient.formRequestStatement(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext
) : Data<APIResult1<O1>> {
	val statement = internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
	// The body is read inside execute, because Ktor releases the response once the block returns.
	return statement.execute { response ->
		handleFormResponse<O1>(response, context)
	}
}
