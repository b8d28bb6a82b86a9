/*
 * Builds one HTTP request, runs it on a shared client and passes the response to a handler.
 * Headers are applied first, then the url, then the caller's action; requestBlock just runs a
 * block and reports success.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.headers
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import love.yinlin.data.Data

internal class RequestBlock(
    private val context: CoroutineContext,
    private val url: String,
    private val onRequest: RequestAction,
    private val onResponse: suspend (ByteArray) -> Any?
) {
	suspend operator fun invoke(): Any? {
		val client = internalCommon
		val builder = HttpRequestBuilder()
		// shared between the request scope and the header block
		val contentType = Ref.ObjectRef<ContentType>()
		// Plain text is the default until something replaces it through the shared reference.
		contentType.element = ContentType.Text.Plain
		val requestScope: RequestScopeImpl = RequestScopeImpl(builder, contentType)
		val headerBlock: RequestHeadersBlock = RequestHeadersBlock(contentType)
		builder.apply {
			headers {
				headerBlock(this)
			}
			requestScope.url = this@RequestBlock.url
			onRequest(requestScope)
		}
		val statement = HttpStatement(builder, client)
		val handler = ResponseHandler(context, onResponse)
		return statement.execute(handler)
	}
}

/**
 * 请求解析块
 * 执行请求体
 */
suspend fun CoroutineScope.requestBlock(block: suspend () -> Unit): Data.Success<Unit> {
    // Exceptions from block are not caught, so success is returned only when block completes.
    block()
    return Data.Success(Unit)
}
