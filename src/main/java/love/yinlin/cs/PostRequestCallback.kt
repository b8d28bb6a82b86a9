/*
 * Turns a POST response into a Data<Unit> result by its HTTP status. Only 200 OK runs the caller's
 * block, inside the given coroutine context, while 202, 401, 408/504 and any other status become
 * Failure values without touching the block. The three functions share this status mapping and
 * differ only in how the OK body reaches the block.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.serialization.json.JsonArray
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import love.yinlin.extension.to
import kotlin.coroutines.CoroutineContext

internal suspend inline fun <reified O1, reified O2> Route.Common.internalRequestCallback(
	response: HttpResponse,
	context: CoroutineContext,
	crossinline block: suspend (O1, O2) -> Unit
): Data<Unit> = when (response.status) {
	HttpStatusCode.OK -> Coroutines.with(context) {
		// The response body is a two-element array: [O1, O2]
		val array = response.body<JsonArray>()
		// A body array with fewer than two elements makes this index access throw instead of
		// returning a Failure.
		val o1 = array[0]
		val o2 = array[1]
		block(o1.to<O1>(), o2.to<O2>())
		Data.Success(Unit)
	}
	HttpStatusCode.Accepted -> {
		val s = response.bodyAsText()
		Data.Failure(FailureException(s))
	}
	HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	// The duration is the response timestamp minus the request timestamp, so a request at 1000
	// answered at 4000 reports 3000.
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout ->
		Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}

@PublishedApi
internal suspend inline fun <reified O1, reified O2> HttpResponse.handleResponse47(
    context: CoroutineContext,
    noinline block: suspend (O1, O2) -> Unit
): Data<Unit> {
    return when (status) {
        HttpStatusCode.OK -> Coroutines.with(context) {
            // The block returns Unit, so success comes from whatever decodeBody returns.
            decodeBody(block)
        }
        HttpStatusCode.Accepted -> { // 202 Accepted
            Data.Failure(FailureException(bodyAsText()))
        }
        HttpStatusCode.Unauthorized -> { // 401
            Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        }
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> { // 408, 504
            val duration = responseTime.timestamp - requestTime.timestamp
            Data.Failure(RequestTimeoutException(duration))
        }
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}

/**
 * HTTP POST 回调处理
 */
internal suspend inline fun internalRequestCallback(
	response: HttpResponse, context: CoroutineContext, crossinline block: suspend (response: HttpResponse) -> Data<Unit>
): Data<Unit> = when (response.status) {
	// The block builds the Data itself, so its result is passed through unchanged.
	HttpStatusCode.OK -> Coroutines.with(context) { block(response) }
	HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
	HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
