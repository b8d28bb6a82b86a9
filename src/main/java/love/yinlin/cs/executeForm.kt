/*
 * Sends a POST request through NetClient's prepared statement and passes the response to
 * handleResponse, with the body kept as plain text.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

/**
 * The uploadFile flag and the builder go unchanged to internalPrepareStatement.
 */
suspend fun executeForm(
	uploadFile: Boolean,
	url: String,
	builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext
) = NetClient.internalPrepareStatement(
	method = HttpMethod.Post,
	uploadFile = uploadFile,
	url = url,
	builder = builder
).execute { response ->
	handleResponse(
		response = response,
		decodeBlock = { Data.Success(it.bodyAsText()) },
		context = context
	)
}
