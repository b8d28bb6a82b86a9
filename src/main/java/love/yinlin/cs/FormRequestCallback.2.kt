package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

internal suspend inline fun <reified A : Any, reified B : Any, reified C : Any> internalFormCallback(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext,
	noinline block: suspend (A, B, C) -> Unit,
): Data<Unit> {
	val statement: HttpStatement = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
	// The response stays readable only inside execute's block, so the body is decoded and consumed
	// before the statement completes.
	return statement.execute { response -> formRequestResponse(response, context, block) }
}
