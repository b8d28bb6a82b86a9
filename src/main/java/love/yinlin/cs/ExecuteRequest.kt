/*
 * Sends HTTP requests through Ktor and passes the still-open response to caller code on a chosen
 * coroutine context. request builds the request, lets onRequest fill it in through
 * RequestScopeImpl, then executes it with internalCommon. executeRequest instead POSTs through
 * NetClient.internalPrepareStatement and decodes with handleResponse.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data
import io.ktor.client.request.headers
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

private suspend inline fun <reified O1> executeRequest(
    uploadFile: Boolean, url: String,
    noinline builder: HttpRequestBuilder.() -> Unit, context: CoroutineContext
): Data<APIResult1<O1>> {
    // The method is always POST; uploadFile and builder are passed straight to the statement
    // preparation.
    return NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute {
        it.handleResponse<O1>(context)
    }
}

public suspend inline fun <reified T> request(
    noinline onRequest: RequestAction,
    context: CoroutineContext,
    noinline onResponse: suspend (HttpResponse) -> T
): T {
    /* 获取Client */
    val client = internalCommon
    /* 构建Request */
    val builder = HttpRequestBuilder()
    // The mutable holder is shared with the scope, so both read and write the same element, which
    // starts as Text.Plain.
    val contentType = Ref.ObjectRef<ContentType>().apply { element = ContentType.Text.Plain }
    val scope = RequestScopeImpl(builder, contentType)
    // The Content-Type header is read from the scope before onRequest runs, so it carries the
    // Text.Plain default passed to RequestScopeImpl above.
    builder.headers {
        append(HttpHeaders.ContentType, contentType.element.toString())
    }
    scope.onRequest()
    // HttpStatement.execute keeps the response open only while the handler runs and releases it
    // afterwards, so onResponse must read the body before it returns.
    val statement = HttpStatement(builder, client)
    /* 发送Request */
    return statement.execute(
        RequestResponseHandler(
            context,
            onResponse
        )
    )
}

/**
 * Runs onResponse on the given context while the response is still open.
 */
class RequestResponseHandler<T>(
    private val context: CoroutineContext,
    private val onResponse: suspend (HttpResponse) -> T
) : suspend (HttpResponse) -> T {
    override suspend fun invoke(response: HttpResponse): T = withContext(context) { onResponse(response) }
}
