/*
 * Maps an HTTP status to a Data result for form-style calls. A 200 decodes the JSON-array body on
 * the caller's coroutine context, while 202, 401, 408 or 504 and every other status become
 * Data.Failure with a matching exception. The overloads differ only in how many values they decode
 * and whether those values go to a callback or into an APIResult. The 200 branches rely on the
 * positional formBody decoders or parseFormResponse. Decoding errors inside a 200 branch are not
 * caught here and reach the caller.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext
import io.ktor.client.call.body
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.extension.json

internal suspend inline fun <reified O1, reified O2, reified O3> HttpResponse.formResponse(
    context: CoroutineContext,
    noinline block: suspend (O1, O2, O3) -> Unit
) = when (status) {
    HttpStatusCode.OK -> Coroutines.with(context) {
        formBody(block)
    }
    // The body of an Accepted response carries the failure message
    HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
    // A 401 ignores the body and always uses this fixed message.
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
        // The elapsed time is the response timestamp minus the request timestamp, so a request
        // sent at 1000 and answered at 4000 yields 3000.
        Data.Failure(RequestTimeoutException(responseTime.timestamp - requestTime.timestamp))
    }
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}

/**
 * The block is crossinline because it is invoked inside the withContext lambda rather than
 * directly in this body.
 */
@PublishedApi
internal suspend inline fun <reified O1, reified O2, reified O3, reified O4> formResponse(
	response: HttpResponse,
	context: CoroutineContext,
	crossinline block: suspend (O1, O2, O3, O4) -> Unit
): Data<Unit> = when (response.status) {
	HttpStatusCode.OK -> withContext(context) {
		val array = response.body<JsonArray>()
		// Destructuring uses the list's component1 to component4, so fewer than four elements
		// throws, and extra elements are ignored.
		val (r1, r2, r3, r4) = array
		block(
			json.decodeFromJsonElement<O1>(r1),
			json.decodeFromJsonElement<O2>(r2),
			json.decodeFromJsonElement<O3>(r3),
			json.decodeFromJsonElement<O4>(r4)
		)
		Data.Success(Unit)
	}
	HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
	HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout ->
		Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}

@PublishedApi
internal suspend inline fun <reified T1 : Any, reified T2 : Any> HttpResponse.handleFormResponse(context: CoroutineContext): Data<APIResult2<T1, T2>> = when (status) {
    // The body is decoded on the given context
    HttpStatusCode.OK -> Coroutines.with(context) { parseFormResponse<T1, T2>() }
    HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(responseTime.timestamp - requestTime.timestamp))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}

@PublishedApi
internal suspend inline fun <reified O1, reified O2, reified O3> HttpResponse.formResponse(context: CoroutineContext): Data<APIResult3<O1, O2, O3>> {
	return when (status) {
		// Calls the three-value formBody without a block and returns its APIResult3 unchanged.
		HttpStatusCode.OK -> withContext(context) { formBody() }
		HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout ->
			Data.Failure(RequestTimeoutException(responseTime.timestamp - requestTime.timestamp))
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}

/**
 * The JvmName prevents a JVM clash with the handleFormResponse extension above, whose receiver
 * compiles to the same leading HttpResponse parameter.
 */
@PublishedApi
@JvmName("handleFormResponse2")
internal suspend inline fun handleFormResponse(response: HttpResponse, context: CoroutineContext): Data<Unit> {
    when (response.status) {
        // A 200 reads no body, and the context switch only wraps returning Data.Success(Unit).
        HttpStatusCode.OK -> return Coroutines.with(context) {
            Data.Success(Unit)
        }
        HttpStatusCode.Accepted -> {
            return Data.Failure(FailureException(response.bodyAsText()))
        }
        HttpStatusCode.Unauthorized -> {
            return Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        }
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            return Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
        }
        else -> return Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
