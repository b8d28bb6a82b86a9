/*
 * Sends form POST requests that return no useful payload on success and turns each response into a
 * Data result. Each function prepares a statement through NetClient.internalPrepareStatement, then
 * runs it with a response handler and passes its context along. The functions differ only in that
 * handler: an inline switch on the status, NullResponseBlock, or parseFormResponse.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

private suspend inline fun NetClient.internalFormReturnNull(
	uploadFile: Boolean,
	url: String,
	builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext
): Data<Unit> {
	val statement = internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
	return statement.execute { response ->
		when (response.status) {
			// Only a 200 succeeds, in the given context; its body is not read.
			HttpStatusCode.OK -> Coroutines.with(context) {
				response.successBlock5()
			}
			// The server reports a handled failure with its message as the body
			HttpStatusCode.Accepted -> {
				val responseText = response.bodyAsText()
				Data.Failure(FailureException(responseText))
			}
			HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
			HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
				// Elapsed time between the request and response timestamps; a request at 1000 and
				// a response at 4500 give a cost of 3500.
				val cost = response.responseTime.timestamp - response.requestTime.timestamp
				Data.Failure(RequestTimeoutException(cost))
			}
			else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
		}
	}
}

internal suspend fun nullFormRequest(
	uploadFile: Boolean,
	url: String,
	builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext
): Data<Unit> {
	// Always sends a POST; the result is whatever NullResponseBlock returns.
	val statement = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)

	return statement.execute(NullResponseBlock(context))
}

/**
 * O1 is reified so that its concrete type reaches parseFormResponse, which alone decides the Data
 * value returned.
 */
suspend inline fun <reified O1> requestFormNull(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext
): Data<*> = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
	.execute { response -> response.parseFormResponse<O1>(context) }
