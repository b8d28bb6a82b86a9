/*
 * Turns the HttpResponse of a POST call into a Data result, with every function here branching on
 * the same status codes. On OK the body is decoded on the caller's coroutine context, either into
 * arguments for a callback or into a returned value. Accepted turns the body text into the failure
 * message, Unauthorized gets a fixed expired-login failure, and both timeout codes report the
 * elapsed time between request and response. Any other status, including other 2xx codes, becomes
 * an unknown-error failure.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonElement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import love.yinlin.extension.json
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

// On OK the body is a two-element JSON array whose items are decoded into the block's arguments.
suspend inline fun <reified T1, reified T2> postRequestResponse(
    response: HttpResponse,
    context: CoroutineContext,
    crossinline block: suspend (T1, T2) -> Unit
): Data<Unit> {
    // Statuses are matched exactly, so a success code such as Created or No Content falls through
    // to the unknown-error branch.
    return when (response.status) {
        HttpStatusCode.OK -> {
            Coroutines.with(context) {
                // The two items are read by position, so extra elements are ignored, while a
                // shorter array makes the index access throw.
                val array: JsonArray = response.body()
                block(
                    json.decodeFromJsonElement<T1>(array[0]),
                    json.decodeFromJsonElement<T2>(array[1])
                )
                // Success is produced only after both decodes and the block have completed.
                Data.Success(Unit)
            }
        }
        // Accepted is treated as a failure, and the raw body text becomes the exception message.
        HttpStatusCode.Accepted -> {
            Data.Failure(
                FailureException(response.bodyAsText())
            )
        }
        HttpStatusCode.Unauthorized -> {
            Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        }
        // A client-side timeout and a gateway timeout are reported the same way.
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            // The interval is the difference of the two timestamps in milliseconds, for example a
            // request at 1000 and a response at 1250 give 250.
            Data.Failure(
                RequestTimeoutException(
                    response.responseTime.timestamp - response.requestTime.timestamp
                )
            )
        }
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}

private suspend inline fun <reified O1, reified O2, reified O3, reified O4> handlePostResponse44(
    response: HttpResponse,
    context: CoroutineContext,
    noinline block: suspend (O1, O2, O3, O4) -> Unit
): Data<Unit> {
    return when (response.status) {
        // Decoding happens on the supplied context, and the result of readPostBody is returned
        // unchanged as the Data.
        HttpStatusCode.OK -> withContext(context) {
            readPostBody<O1, O2, O3, O4>(response, block)
        }

        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))

        // 客户端超时与网关超时, 返回超时错误
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            Data.Failure(
                RequestTimeoutException(
                    millis = response.responseTime.timestamp - response.requestTime.timestamp
                )
            )
        }

        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}

internal suspend fun handlePostResponse46(response: HttpResponse, context: CoroutineContext): Data<*> {
	return when (response.status) {
		HttpStatusCode.OK ->
			// 在指定协程上下文中解析数据
			withContext(context) {
				// The body is parsed as a generic JsonElement, leaving typed decoding to the
				// caller of this untyped Data<*>.
				response.parseBody<JsonElement>()
			}
		HttpStatusCode.Accepted -> {
			// The body is read as text here because Accepted carries a message rather than a JSON
			// payload.
			val message = response.bodyAsText()
			FailureException(message).data
		}
		HttpStatusCode.Unauthorized -> UnauthorizedException("Unauthorized: 登录验证已过期").data
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
			// For example, a request stamped at 5000 and a response stamped at 5400 give an
			// interval of 400.
			val interval = response.responseTime.timestamp - response.requestTime.timestamp
			RequestTimeoutException(interval).data
		}
		else -> IllegalArgumentException("Unknown Error: 未知错误").data
	}
}

private suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> handleResponse45(
    response: HttpResponse,
    context: CoroutineContext,
): Data<APIResult5<O1?, O2?, O3?, O4?, O5?>> = when (response.status) {
    // Each element is decoded as a nullable type, so a JSON null in any slot yields null instead
    // of a decoding error.
    HttpStatusCode.OK ->
        withContext(context) {
            // The body is a JSON array whose elements are the five results in order
            Data.Success(response.body<JsonArray>().let {
                // The five slots map to indices 0 through 4, and an array with fewer than five
                // elements makes the index access throw.
                APIResult5(
                    o1 = json.decodeFromJsonElement<O1?>(it[0]),
                    o2 = json.decodeFromJsonElement<O2?>(it[1]),
                    o3 = json.decodeFromJsonElement<O3?>(it[2]),
                    o4 = json.decodeFromJsonElement<O4?>(it[3]),
                    o5 = json.decodeFromJsonElement<O5?>(it[4])
                )
            })
        }
    HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}

internal suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> postRequestResponse(
	response: HttpResponse,
	context: CoroutineContext
): Data<APIResult5<O1, O2, O3, O4, O5>> {
	// Unlike the expression-bodied variants, every branch returns explicitly.
	when (response.status) {
		HttpStatusCode.OK -> {
			// The body is decoded on the given context
			return withContext(context) {
				// Decoding of the five typed results is left to postRequestBody, unlike the
				// nullable variant, which decodes inline.
				postRequestBody<O1, O2, O3, O4, O5>(response)
			}
		}
		HttpStatusCode.Accepted -> {
			// The server reports a failure with its message as the body
			val text = response.bodyAsText()
			return Data.Failure(FailureException(text))
		}
		HttpStatusCode.Unauthorized -> {
			return Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		}
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
			return Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
		}
		else -> {
			return Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
		}
	}
}

internal suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> postRequestResponse40(
    response: HttpResponse,
    context: CoroutineContext
): Data<APIResult5<O1, O2, O3, O4, O5>> = when (response.status) {
    // Decoding into the five result types is delegated to readApiResult on the given context.
    HttpStatusCode.OK -> Coroutines.with(context) { response.readApiResult<O1, O2, O3, O4, O5>() }
    HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    // Timeouts carry the same millisecond interval as the other variants.
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
        RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)
    )
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
