/*
 * Turns a Ktor HttpResponse into a Data result by branching on its HTTP status, with several
 * overloads that differ only in how a 200 body is decoded. Every overload here uses the same
 * mapping: 200 decodes the body in the supplied coroutine context, and 202 wraps the body text in
 * FailureException. 401 gives UnauthorizedException with a fixed message, 408 and 504 give
 * RequestTimeoutException carrying the elapsed time, and any other status gives
 * IllegalArgumentException. The status branches have no try/catch, so any exception a decoder lets
 * escape reaches the caller. The last overload returns this mapping as a lambda to be applied to a
 * response later.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlinx.coroutines.withContext
import io.ktor.client.call.body
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.extension.json

/**
 * Reads a four-slot result from a 200 response by delegating to parseApiResult4, which decodes
 * JSON array elements 0 to 3 into the four type parameters in order.
 */
internal suspend inline fun <reified O1, reified O2, reified O3, reified O4> HttpResponse.handleResponse(context: CoroutineContext): Data<APIResult4<O1, O2, O3, O4>> {
    return when(this.status) {
        HttpStatusCode.OK -> {
            // Coroutines.with receives the caller's context, so only the decode runs there while
            // the error branches stay on the current context.
            Coroutines.with(context) {
                parseApiResult4<O1, O2, O3, O4>()
            }
        }
        HttpStatusCode.Accepted -> {
            // A 202 carries the server's failure message as plain text, and that body is read
            // here, outside the supplied context.
            Data.Failure(FailureException(this.bodyAsText()))
        }
        HttpStatusCode.Unauthorized -> {
            // The message is fixed, and the body of a 401 is never read.
            Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        }
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            // Ktor timestamps are in milliseconds, so a request sent at 1000 and answered at 31000
            // yields 30000.
            Data.Failure(RequestTimeoutException(this.responseTime.timestamp - this.requestTime.timestamp))
        }
        else -> {
            // Any other code, for example 500 or 204, lands here, and its body is left unread.
            Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
        }
    }
}

/**
 * Without a distinct JVM name, this overload would erase to the same signature as the four-slot
 * one above, because they differ only in type parameters and return type.
 */
@JvmName("handleResponse2")
internal suspend inline fun <reified O1> HttpResponse.handleResponse(context: CoroutineContext): Data<APIResult1<O1>> = when (status) {
    HttpStatusCode.OK -> withContext(context) { parseBody<O1>() }
    HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(responseTime.timestamp - requestTime.timestamp))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}

/**
 * In this non-generic form, the caller supplies decodeBlock, which runs only for a 200 response,
 * and the result type is widened to Data<*>.
 */
suspend fun handleResponse(response: HttpResponse, decodeBlock: suspend (HttpResponse) -> Data<*>, context: CoroutineContext): Data<*> =
    when (response.status) {
        HttpStatusCode.OK -> withContext(context) { decodeBlock(response) }
        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
            RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)
        )
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }

// 处理接口响应情况
suspend inline fun <reified T1, reified T2> HttpResponse.handleResponse(
	context: CoroutineContext,
	noinline block: suspend (T1, T2) -> Unit
): Data<Unit> {
	// This when has no subject and uses explicit equality tests, yet it gives the same mapping as
	// the subject form.
	return when {
		status == HttpStatusCode.OK -> withContext(context) {
			decodeResponseBody(block)
		}
		status == HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
		status == HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		status == HttpStatusCode.RequestTimeout || status == HttpStatusCode.GatewayTimeout ->
			Data.Failure(RequestTimeoutException(responseTime.timestamp - requestTime.timestamp))
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}

/**
 * 处理来自服务端的 HttpResponse
 * * O1..O5 是从 body 数组中反序列化的类型
 * @throws SerializationException if json inconsistent
 * @property block body 处理
 */
internal suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> HttpResponse.handleResponse(
	context: CoroutineContext,
	crossinline block: suspend (O1, O2, O3, O4, O5) -> Unit
): Data<Unit> {
	// The OK branch comes last, but each branch tests distinct constants, so their order changes
	// nothing.
	return when(status) {
		// accepted 202 使用 message 作为异常信息
		HttpStatusCode.Accepted -> Data.Failure(FailureException(this.bodyAsText()))
		// unauthorized 401, 未登录
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		// timeout 请求超时
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(this.responseTime.timestamp - this.requestTime.timestamp))
		// ok 200
		HttpStatusCode.OK ->  Coroutines.with(context) {
			decodeArray<O1, O2, O3, O4, O5>(block)
		}
		// 其他未知信息
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}

/**
 * The distinct name keeps this overload from clashing on the JVM with the one above, whose
 * parameters erase to the same types.
 */
suspend inline fun <reified T1, reified T2, reified T3, reified T4, reified T5> HttpResponse.handleResponse48(
	context: CoroutineContext,
	crossinline block: suspend (T1, T2, T3, T4, T5) -> Unit,
): Data<Unit> {
	return when (status) {
		HttpStatusCode.OK -> withContext(context) {
			decodeSuccess(block)
		}
		HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(responseTime.timestamp - requestTime.timestamp))
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}

/**
 * This overload is neither inline nor generic: decoding is left to parseApiResult, and the return
 * type is APIResult rather than a parameterized Data.
 */
@JvmName("handleResponse3")
suspend fun HttpResponse.handleResponse(
	ioContext: CoroutineContext
): APIResult = when(this.status) {
	HttpStatusCode.OK -> withContext(ioContext) { parseApiResult() }
	HttpStatusCode.Accepted -> Data.Failure(FailureException(this.bodyAsText()))
	HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
		RequestTimeoutException(this.responseTime.timestamp - this.requestTime.timestamp)
	)
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}

// 响应处理
@JvmName("handleResponse4")
internal suspend inline fun <reified O1, reified O2> handleResponse(response: HttpResponse, context: CoroutineContext): Data<*> {
	// The status is read once into a local, and the response is passed explicitly because this
	// overload is not an extension.
	val status = response.status
	return when (status) {
		HttpStatusCode.OK -> Coroutines.with(context) { parseResponseBody<O1, O2>(response) }
		HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
		HttpStatusCode.Unauthorized -> Data.Failure(
			UnauthorizedException("Unauthorized: 登录验证已过期")
		)
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
			RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)
		)
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}

// Maps the response status to a result; on OK the body is a JSON array of five elements decoded in the given context
inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> handleResponse(
    context: CoroutineContext
): suspend (HttpResponse) -> Data<APIResult5<O1, O2, O3, O4, O5>> = { response ->
    when (response.status) {
        HttpStatusCode.OK -> Coroutines.with(context) {
            // Elements beyond index 4 are ignored. An array shorter than five makes the index
            // lookup throw, and nothing here catches it.
            response.body<JsonArray>().let {
                Data.Success(
                    APIResult5(
                        o1 = json.decodeFromJsonElement<O1>(it[0]),
                        o2 = json.decodeFromJsonElement<O2>(it[1]),
                        o3 = json.decodeFromJsonElement<O3>(it[2]),
                        o4 = json.decodeFromJsonElement<O4>(it[3]),
                        o5 = json.decodeFromJsonElement<O5>(it[4])
                    )
                )
            }
        }
        HttpStatusCode.Accepted -> {
            val text = response.bodyAsText()
            Data.Failure(FailureException(text))
        }
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout ->
            Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
