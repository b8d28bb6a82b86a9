/*
 * Converts an HTTP response into a Data result according to its status code; OK responses have a
 * JSON array body that is decoded and given to a callback. One overload handles a response
 * directly for three generic values through formBodyCallback. The other returns a response handler
 * for a fixed six-value callback, whose body parsing lives in formResponseBlock and runs through
 * withContext.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.extension.json

internal suspend inline fun <reified O1, reified O2, reified O3> formResponseCallback(
	response: HttpResponse,
	context: CoroutineContext,
	noinline block: suspend (O1, O2, O3) -> Unit
): Data<Unit> = when (response.status) {
	// Body decoding and the block run in context through Coroutines.with; formBodyCallback
	// supplies the Success result.
	HttpStatusCode.OK -> Coroutines.with(context) {
		formBodyCallback<O1, O2, O3>(response, block)
	}
	// An Accepted response carries the error message as its text body
	HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
	HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
		// Measures the time from the request timestamp to the response timestamp in milliseconds,
		// which RequestTimeoutException carries.
		val time = response.responseTime.timestamp - response.requestTime.timestamp
		Data.Failure(RequestTimeoutException(time))
	}
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}

/**
 * Returns a handler instead of taking a response, so it can be passed straight to execute; the
 * six-value block is crossinline because it runs inside that lambda.
 */
internal inline fun formResponseCallback(
	context: CoroutineContext,
	crossinline block: (Int, String, String, String, String, String?) -> Unit,
): suspend (HttpResponse) -> Data<Unit> = { httpResponse: HttpResponse ->
	when (httpResponse.status) {
		// formResponseBlock builds the suspending body-parsing lambda, and withContext runs it in
		// context and returns its Data.
		HttpStatusCode.OK -> withContext(context, formResponseBlock(httpResponse, block))
		HttpStatusCode.Accepted -> Data.Failure(FailureException(httpResponse.bodyAsText()))
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		// The same status mapping as the three-value overload, with the elapsed request time in
		// milliseconds on timeouts.
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(httpResponse.responseTime.timestamp - httpResponse.requestTime.timestamp))
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}

// The body is a JSON array whose first six elements are decoded by position into block's arguments;
// a shorter array throws, and extra elements are ignored.
internal inline fun formResponseBlock(
	response: HttpResponse,
	crossinline block: (Int, String, String, String, String, String?) -> Unit,
): suspend CoroutineScope.() -> Data<Unit> = {
	val array = response.body<JsonArray>()
	block(
		json.decodeFromJsonElement<Int>(array[0]),
		json.decodeFromJsonElement<String>(array[1]),
		json.decodeFromJsonElement<String>(array[2]),
		json.decodeFromJsonElement<String>(array[3]),
		json.decodeFromJsonElement<String>(array[4]),
		json.decodeFromJsonElement<String?>(array[5])
	)
	Data.Success(Unit)
}
