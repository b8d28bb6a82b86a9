/*
 * Maps the status of a Ktor POST response to a Data result, using one branch table shared by every
 * status handler here. A 200 does the decoding work. A 202 turns the body text into a
 * FailureException, and a 401 gives an UnauthorizedException. A 408 or 504 gives a
 * RequestTimeoutException with the elapsed time, and every other code, including other 2xx codes
 * and other 5xx codes, gives an IllegalArgumentException. Only the 200 branch passes the given
 * context to withContext or Coroutines.with; the other branches run in the caller's context.
 * Handlers differ in how many reified types they decode, whether they extend HttpResponse, and
 * whether decoded values go to a callback ending in Success(Unit) or come back as the success
 * value.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import io.ktor.client.call.body
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.extension.json

/**
 * On 200 the whole decode-and-callback step runs in decodePostBody under context. The result is
 * Success(Unit) only if decoding and block both finish, and an exception from either is not caught
 * here.
 */
suspend inline fun <reified A : Message, reified B : Message, reified C : Message> handlePostResponse(
	response: HttpResponse, context: CoroutineContext, noinline block: suspend (A, B, C) -> Unit
): Data<Unit> = when(response.status) {
	HttpStatusCode.OK -> withContext(context) { decodePostBody(response, block) }
	// A 202 carries its failure reason in the body, so the whole body is read as plain text
	// without JSON parsing and becomes the exception message.
	HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
	HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	// Ktor timestamps are in epoch milliseconds, so a request sent at 1000 and answered at 31000
	// reports 30000. Both 408 and 504 land in this branch.
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}

/**
 * This four-type variant has no Message bound on its types. On 200 it hands the response and block
 * to readPostBody inside context, and the Data<Unit> that comes back becomes the result.
 */
internal suspend inline fun <reified O1, reified O2, reified O3, reified O4> handlePostResponse45(
    response: HttpResponse,
    context: CoroutineContext,
    noinline block: suspend (O1, O2, O3, O4) -> Unit
): Data<Unit> {
    return when(response.status) {
        HttpStatusCode.OK -> withContext(context) {
            readPostBody(response, block)
        }
        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}

/**
 * Extension form of the four-type handler. Status, body and timestamps come from the receiver, the
 * 200 work goes through Coroutines.with and handleJsonArrayBody, and the return type is inferred
 * from the branches.
 */
suspend inline fun <reified A, reified B, reified C, reified D> HttpResponse.handlePostResponse(
	context: CoroutineContext,
	noinline block: suspend (A, B, C, D) -> Unit
) = when (status) {
	HttpStatusCode.OK -> Coroutines.with(context) {
		handleJsonArrayBody(block)
	}
	HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
	HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	// Elapsed request time in milliseconds
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
		RequestTimeoutException(responseTime.timestamp - requestTime.timestamp)
	)
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}

/**
 * This five-type extension decodes inline. All five array elements are decoded in order before
 * block runs, so if any element fails to decode, block is never called and no Success is produced.
 */
suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> HttpResponse.handleResponse49(
    context: CoroutineContext,
    crossinline block: suspend (O1, O2, O3, O4, O5) -> Unit
) = when (status) {
    HttpStatusCode.OK -> withContext(context) {
        // The body is read once as a JsonArray. Each element's target type is inferred from the
        // matching parameter type of block, O1 through O5.
        val body = body<JsonArray>()
        block(
            json.decodeFromJsonElement(body[0]),
            json.decodeFromJsonElement(body[1]),
            json.decodeFromJsonElement(body[2]),
            json.decodeFromJsonElement(body[3]),
            json.decodeFromJsonElement(body[4])
        )
        // Reached only after block returns normally; an exception from block leaves withContext
        // instead.
        Data.Success(Unit)
    }
    HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(responseTime.timestamp - requestTime.timestamp))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}

/**
 * Non-extension five-type handler with the same status table. The timeout codes are listed in the
 * other order, which does not change the outcome because both lead to the same branch.
 */
suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> handlePostResponse(
    response: HttpResponse, context: CoroutineContext,
    noinline block: suspend (O1, O2, O3, O4, O5) -> Unit
): Data<Unit> = when (response.status) {
    HttpStatusCode.OK -> withContext(context) { // Success
        handlePostBody(response, block)
    }
    HttpStatusCode.Accepted -> // Failure
        Data.Failure(FailureException(response.bodyAsText()))

    HttpStatusCode.Unauthorized -> // Unauthorized
        Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))

    HttpStatusCode.GatewayTimeout, HttpStatusCode.RequestTimeout -> // Timeout
        Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))

    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}

/**
 * Non-inline, non-generic variant whose callback takes no decoded values. On 200,
 * postResponseBlock runs with the response and block under context.
 */
suspend fun postResponseHandler(
    response: HttpResponse,
    context: CoroutineContext,
    block: suspend () -> Unit
): Data<Unit> {
    return when (response.status) {
        HttpStatusCode.OK -> withContext(context) {
            postResponseBlock(response, block)
        }
        HttpStatusCode.Accepted -> Data.Failure(
            FailureException(response.bodyAsText())
        )
        HttpStatusCode.Unauthorized -> Data.Failure(
            UnauthorizedException("Unauthorized: 登录验证已过期")
        )
        HttpStatusCode.RequestTimeout,
        HttpStatusCode.GatewayTimeout -> {
            Data.Failure(
                RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)
            )
        }
        else -> {
            Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
        }
    }
}

// Maps the status of a POST response to a result; OK succeeds in the given context without reading the body.
internal suspend fun handlePostResponse(response: HttpResponse, context: CoroutineContext): Data<Unit> = when (response.status) {
    HttpStatusCode.OK -> withContext(context) { response.successBlock5() }
    HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout ->
        Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}

/**
 * Declared as Data<out Any> so that the 200 result from parseResponseBody40 and the Failure
 * branches share one type. Callers therefore get the success value only as Any.
 */
suspend inline fun <reified O1 : Any, reified O2 : Any> handleResponse40(
	response: HttpResponse,
	context: CoroutineContext
): Data<out Any> = when(response.status) {
	HttpStatusCode.OK -> withContext(context) {
		parseResponseBody40<O1, O2>(response)
	}
	HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
	HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
		RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)
	)
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}

/**
 * Returns the decoded values instead of calling back. The 200 branch yields whatever
 * readPostResult produces for O1 to O3, typed as Data<APIResult3<O1, O2, O3>>.
 */
internal suspend inline fun <reified O1, reified O2, reified O3> handlePostResponse41(
    response: HttpResponse,
    context: CoroutineContext,
): Data<APIResult3<O1, O2, O3>> = when (response.status) {
    HttpStatusCode.OK -> withContext(context) {
        readPostResult<O1, O2, O3>(response)
    }

    HttpStatusCode.Accepted -> {
        val body = response.bodyAsText()
        val exception = FailureException(body)
        Data.Failure(exception)
    }

    HttpStatusCode.Unauthorized -> {
        Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    }

    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
        val exception = RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)
        Data.Failure(exception)
    }

    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}

/**
 * The return type is left to inference from the branches. The 200 branch goes through
 * Coroutines.with and parsePostResponse with four type arguments.
 */
internal suspend inline fun <reified O1, reified O2, reified O3, reified O4> handlePostResponse42(response: HttpResponse, context: CoroutineContext) =  when (response.status) {
    HttpStatusCode.OK -> Coroutines.with(context) { parsePostResponse<O1, O2, O3, O4>(response) }
    HttpStatusCode.Accepted -> response.bodyAsText().let { Data.Failure(FailureException(it)) }
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    HttpStatusCode.RequestTimeout,
    HttpStatusCode.GatewayTimeout -> Data.Failure(
        RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)
    )
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}

/**
 * Single-value extension. On 200 it delegates to postRequestBlock, so only element 0 of the body
 * array is decoded as T.
 */
suspend inline fun <reified T : Any> HttpResponse.postResponseHandler(context: CoroutineContext): Data<T> = when (status) {
    HttpStatusCode.OK -> Coroutines.with(context) { postRequestBlock() }
    HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
        RequestTimeoutException(responseTime.timestamp - requestTime.timestamp))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}

// 处理 Ktor Response，按状态码统一返回 Data
@Suppress("DuplicatedCode")
suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> handlePostResponse43(response: HttpResponse, context: CoroutineContext): Data<*> = when (response.status) {
    HttpStatusCode.OK -> Coroutines.with(context) {
        // Destructuring uses the List component functions, so an array shorter than five elements
        // throws and any elements after the fifth are never read.
        val (e1, e2, e3, e4, e5) = response.body<JsonArray>()

        // Values are decoded one at a time with explicit types, so the first element that does not
        // fit its type throws and the remaining elements are never decoded.
        val r1: O1 = json.decodeFromJsonElement(e1)
        val r2: O2 = json.decodeFromJsonElement(e2)
        val r3: O3 = json.decodeFromJsonElement(e3)
        val r4: O4 = json.decodeFromJsonElement(e4)
        val r5: O5 = json.decodeFromJsonElement(e5)
        Data.Success(APIResult5(r1, r2, r3, r4, r5))
    }
    HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}

/**
 * 处理 POST 请求的 HTTP 响应，根据状态码分支处理。
 * - 200 OK: 在 context 上解析响应体
 * - 202 Accepted: 以响应文本为原因返回 Failure(FailureException)
 * - 401 Unauthorized: 登录验证过期
 * - 408/504: 请求超时
 * - 其他: 未知错误
 */
internal suspend inline fun <reified O1, reified O2> handlePostResponse40(
	response: HttpResponse,
	context: CoroutineContext
): Data<*> = when (response.status) {
	// Only 200 decodes the body, and decoding runs on context rather than the caller's
	// context.
	HttpStatusCode.OK -> withContext(context) { parsePostResponse<O1, O2>(response) }
	HttpStatusCode.Accepted -> {
		val reason = response.bodyAsText()
		Data.Failure(FailureException(reason))
	}
	HttpStatusCode.Unauthorized -> {
		Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	}
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
		// 请求发出到收到响应所经过的时间
		val elapsed = response.responseTime.timestamp - response.requestTime.timestamp
		Data.Failure(RequestTimeoutException(elapsed))
	}
	else -> {
		Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}

/**
 * Three-type variant that decodes inline into APIResult3. Here 408 and 504 are matched by separate
 * branches that compute the same elapsed time.
 */
suspend inline fun <reified O1, reified O2, reified O3> internalRequestReturnNull(
	response: HttpResponse,
	context: CoroutineContext
): Data<APIResult3<O1, O2, O3>> {
	return when (response.status) {
		HttpStatusCode.OK -> {
			Coroutines.with(context) {
				val array = response.body<JsonArray>()
				// Elements 0 to 2 are decoded in that order, so a shorter array throws before
				// APIResult3 is built.
				Data.Success(APIResult3(json.decodeFromJsonElement<O1>(array[0]), json.decodeFromJsonElement<O2>(array[1]), json.decodeFromJsonElement<O3>(array[2])))
			}
		}
		HttpStatusCode.Accepted -> {
			Data.Failure(FailureException(response.bodyAsText()))
		}
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		HttpStatusCode.RequestTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
		HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}

// The body is a JSON array; only its first element is decoded, and an empty array throws.
suspend inline fun <reified T : Any> HttpResponse.postRequestBlock(): Data<T> =
    Data.Success(json.decodeFromJsonElement<T>(body<JsonArray>()[0]))
