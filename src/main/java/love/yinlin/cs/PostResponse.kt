/*
 * Turns a Ktor HttpResponse into a Data result by its status code, with the same five branches in
 * every overload. A 200 is decoded or handed to a callback inside the given coroutine context. A
 * 202 becomes FailureException carrying the body text, and a 401 becomes UnauthorizedException
 * with a fixed message. 408 and 504 become RequestTimeoutException carrying the elapsed time, and
 * any other status becomes IllegalArgumentException. The overloads differ only in how many typed
 * values a 200 yields and which decoder produces them.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import kotlinx.coroutines.CoroutineScope
import io.ktor.client.call.body
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.extension.json

/**
 * On 200, decodeBody reads the body as a JSON array, decodes its first three elements and passes
 * them to block, then returns Data.Success(Unit). An array with fewer than three elements makes
 * decodeBody throw, and that exception propagates rather than becoming Data.Failure.
 */
internal suspend inline fun <reified A, reified B, reified C> handleResponse(
    response: HttpResponse,
    context: CoroutineContext,
    noinline block: suspend (a: A, b: B, c: C) -> Unit
) : Data<Unit> = when (response.status) {
    HttpStatusCode.OK -> withContext(context) { decodeBody(response, block) }
    // The server's message is sent as the body text and becomes the exception message.
    HttpStatusCode.Accepted -> Data.Failure(exception = FailureException(response.bodyAsText()))
    // The message is fixed and the body is not read.
    HttpStatusCode.Unauthorized -> Data.Failure(exception = UnauthorizedException("Unauthorized: 登录验证已过期"))
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
        // Milliseconds between the timestamps Ktor recorded for request and response; a request
        // stamped at 1000 and answered at 4000 gives 3000.
        val deltaTime = response.responseTime.timestamp - response.requestTime.timestamp
        Data.Failure(
            exception = RequestTimeoutException(deltaTime)
        )
    }
    else -> Data.Failure(exception = IllegalArgumentException("Unknown Error: 未知错误"))
}

// 根据响应状态码进行处理
internal suspend inline fun <reified T1, reified T2, reified T3, reified T4, reified T5> handleResponse(
	context: CoroutineContext,
	response: HttpResponse,
	crossinline block: suspend (T1, T2, T3, T4, T5) -> Unit
): Data<Unit> = when (response.status) {
	// 正常
	HttpStatusCode.OK -> Coroutines.with(context) { handleBody(response, block) }
	// 失败
	HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
	// 认证过期
	HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	// 请求超时
	HttpStatusCode.RequestTimeout,
	HttpStatusCode.GatewayTimeout ->
		Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
	// 未知错误
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}

/**
 * Here the caller decides what a 200 yields. Block runs with a CoroutineScope receiver under
 * context, and its Data is returned unchanged, so decoding and its errors belong to the block.
 */
internal suspend inline fun HttpResponse.handlePostResponse(
    context: CoroutineContext,
    crossinline block: suspend CoroutineScope.() -> Data<*>
): Data<*> = when(this.status) {
    HttpStatusCode.OK -> Coroutines.with(context) { block() }
    HttpStatusCode.Accepted -> Data.Failure(FailureException(this.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(this.responseTime.timestamp - this.requestTime.timestamp))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}

suspend inline fun <reified O1, reified O2> handlePostResponse(response: HttpResponse, context: CoroutineContext): Data<APIResult2<O1, O2>> =
    when(response.status) {
        HttpStatusCode.OK -> withContext(context) {
            handlePostResponseBody<O1, O2>(response)
        }
        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout ->
            Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }

/**
 * An extension receiver compiles to the first parameter, so without this name this overload would
 * have the same JVM signature as the function above.
 */
@JvmName("handlePostResponse2")
internal suspend inline fun <reified O1, reified O2> HttpResponse.handlePostResponse(context: CoroutineContext): Data<*> {
	return when (status) {
		// parsePostResult is called with this response as its receiver, and its Data is returned
		// as the result.
		HttpStatusCode.OK -> withContext(context) { parsePostResult<O1, O2>() }
		HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(this.responseTime.timestamp - this.requestTime.timestamp))
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}

/**
 * The four type parameters are erased and do not change the JVM signature, so this would clash
 * with both two-argument forms above without its own name.
 */
@JvmName("handlePostResponse3")
internal suspend inline fun <reified O1, reified O2, reified O3, reified O4> handlePostResponse(response: HttpResponse, context: CoroutineContext): Data<APIResult4<O1, O2, O3, O4>> {
    return when (response.status) {
        HttpStatusCode.OK -> Coroutines.with(context) { decodeFourResults<O1, O2, O3, O4>(response) }
        // The server reports a handled failure with its message as the body.
        HttpStatusCode.Accepted -> {
            val errorMessage = response.bodyAsText()
            Data.Failure(FailureException(errorMessage))
        }
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            val time = response.responseTime.timestamp - response.requestTime.timestamp
            Data.Failure(RequestTimeoutException(time))
        }

        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}

/**
 * On 200, decoding is delegated to parseBody under context; every other status yields the same
 * failures as the overloads above.
 */
internal suspend inline fun <reified O1, reified O2, reified O3> handleResponse42(
    response: HttpResponse,
    context: CoroutineContext
): Data<APIResult3<O1, O2, O3>> = when (response.status) {
    HttpStatusCode.OK -> withContext(context) {
        parseBody<O1, O2, O3>(response)
    }
    HttpStatusCode.Accepted -> {
        val message = response.bodyAsText()
        Data.Failure(FailureException(message))
    }
    HttpStatusCode.Unauthorized -> Data.Failure(
        UnauthorizedException("Unauthorized: 登录验证已过期")
    )
    HttpStatusCode.RequestTimeout,
    HttpStatusCode.GatewayTimeout -> Data.Failure(
        RequestTimeoutException(
            response.responseTime.timestamp - response.requestTime.timestamp
        )
    )
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}

/**
 * Decodes inline rather than through a helper. The array's first four elements are taken by index,
 * so a shorter array throws instead of returning Data.Failure, and elements past the fourth are
 * ignored.
 */
suspend inline fun <reified T1: Any, reified T2: Any, reified T3: Any, reified T4: Any> CSRoute.parseResponse(
	response: HttpResponse, context: CoroutineContext
): Data<APIResult4<T1, T2, T3, T4>> = when (response.status) {
	HttpStatusCode.OK -> withContext(context) {
		val res = response.body<JsonArray>()
		val e1 = res[0]
		val e2 = res[1]
		val e3 = res[2]
		val e4 = res[3]
		// Each element is decoded with the shared json instance into its reified type. A shape
		// mismatch throws a serialization exception out of withContext.
		Data.Success(APIResult4(
			json.decodeFromJsonElement<T1>(e1),
			json.decodeFromJsonElement<T2>(e2),
			json.decodeFromJsonElement<T3>(e3),
			json.decodeFromJsonElement<T4>(e4)
		))
	}
	HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
	HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
