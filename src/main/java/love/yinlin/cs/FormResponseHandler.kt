/*
 * Several variants of one status dispatch for form responses. Each turns 200 OK into a parsed or
 * callback result inside a caller-supplied coroutine context. Each maps 202, 401, 408/504 and
 * every other status to Data.Failure with a fixed exception type. The variants differ only in what
 * runs on OK: a receiver block, an untyped callback, a deserializer, a result object, or reified
 * parsers for one to three result types. The classes keep only constructor-set vals.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext
import kotlinx.serialization.DeserializationStrategy
import kotlinx.coroutines.withContext

/**
 * On OK, block runs with the response as its receiver inside context, and its Data<List<T>> is
 * returned as is, so a Failure produced by the block passes through unchanged.
 */
@Suppress("DuplicatedCode")
internal suspend inline fun <reified T> formResponseHandler(
	response: HttpResponse,
	context: CoroutineContext,
	crossinline block: suspend HttpResponse.() -> Data<List<T>>
): Data<List<T>> {
	return when (response.status) {
		HttpStatusCode.OK -> Coroutines.with(context) { response.block() }
		HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
			// Ktor timestamps are milliseconds, so a request at 2000 and a response at 5500 give
			// 3500 for RequestTimeoutException.
			val time = response.responseTime.timestamp - response.requestTime.timestamp
			Data.Failure(RequestTimeoutException(time))
		}
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}

/**
 * block is kept as an erased Function5 and cast only when an OK response arrives. A suspend
 * function with four parameters takes a hidden continuation as its fifth argument, so the cast to
 * suspend (Any?, Any?, Any?, Any?) -> Unit matches that arity.
 */
class FormResponseHandler(private val context: CoroutineContext, private val block: Function5<*, *, *, *, *, *>) {
	suspend operator fun invoke(response: HttpResponse): Data<Unit> {
		return when (response.status) {
			HttpStatusCode.OK -> {
				Coroutines.with(context) { FormPostResponseBody(response, block as suspend (Any?, Any?, Any?, Any?) -> Unit).invoke<Any?, Any?, Any?, Any?>(this) }
			}
			HttpStatusCode.Accepted -> {
				// The response body carries the server's failure message
				val msg: String = response.bodyAsText()
				Data.Failure(FailureException(msg))
			}
			HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
			HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
				RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)
			)
			else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
		}
	}
}

/**
 * Implements suspend (HttpResponse) -> Data<Unit>, so an instance can be passed wherever such a
 * function is expected. On OK, a FormBodyBlock built from the response, block and deserializer is
 * given to Coroutines.with as its second argument instead of a lambda.
 */
class FormResponseHandler40<T : Any>(
	private val context: CoroutineContext,
	private val block: suspend (T) -> Unit,
	private val deserializer: DeserializationStrategy<T>,
) : suspend (HttpResponse) -> Data<Unit> {
	override suspend fun invoke(response: HttpResponse): Data<Unit> {
		return when (response.status) {
			HttpStatusCode.OK -> Coroutines.with(context, FormBodyBlock(response, block, deserializer))
			HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
			HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
			HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
				RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)
			)
			else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
		}
	}
}

/**
 * On OK this switches with kotlinx withContext, not Coroutines.with, and returns parseFormBody's
 * result as the Data<APIResult1<O1>>.
 */
suspend inline fun <reified O1> handleFormResponse(
	response: HttpResponse,
	context: CoroutineContext,
) : Data<APIResult1<O1>> = when (response.status) {
	HttpStatusCode.OK -> withContext(context) { parseFormBody<O1>(response) }
	HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
	HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	HttpStatusCode.RequestTimeout,
	HttpStatusCode.GatewayTimeout -> {
		// 明确处理超时状态码
		val time = response.responseTime.timestamp - response.requestTime.timestamp
		Data.Failure(RequestTimeoutException(time))
	}
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}

/**
 * Uses a when without a subject, testing status in each branch; the two timeout codes share one
 * branch through ||. The labeled this@handleFormResponse40 passes the receiving response to
 * parseFormResponse.
 */
internal suspend inline fun <reified O1, reified O2> HttpResponse.handleFormResponse40(
	context: CoroutineContext
): Data<APIResult2<O1, O2>> = when {
	status == HttpStatusCode.OK -> Coroutines.with(context) {
		parseFormResponse<O1, O2>(this@handleFormResponse40)
	}
	status == HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
	status == HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	status == HttpStatusCode.RequestTimeout || status == HttpStatusCode.GatewayTimeout -> Data.Failure(
		RequestTimeoutException(responseTime.timestamp - requestTime.timestamp)
	)
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}

/**
 * response and context are public vals because the public inline invoke may only touch public
 * members.
 */
class FormResponseHandler41(
	val response: HttpResponse,
	val context: CoroutineContext
) {
	/**
	 * invoke is not marked operator, so it must be called by name, as handler.invoke<A, B>().
	 * Different O1/O2 pairs may be used on the same instance.
	 */
	suspend inline fun <reified O1, reified O2> invoke(): Data<APIResult2<O1, O2>> {
		return when (response.status) {
			HttpStatusCode.OK -> Coroutines.with(context) { FormBodyReader(response).invoke<O1, O2>() }
			HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
			HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
			HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
			else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
		}
	}
}

/**
 * On OK, the CoroutineScope that withContext supplies is passed to FormResponseSuccess.invoke as
 * scope.
 */
internal class FormResponseHandler42(private val context: CoroutineContext) {
    suspend operator fun invoke(response: HttpResponse): Data<Unit> {
        return when (response.status) {
            HttpStatusCode.OK -> withContext(context) {
                FormResponseSuccess(response = response).invoke(scope = this)
            }
            HttpStatusCode.Accepted -> {
                val message = response.bodyAsText()
                Data.Failure(exception = FailureException(message = message))
            }
            HttpStatusCode.Unauthorized -> Data.Failure(exception = UnauthorizedException(message = "Unauthorized: 登录验证已过期"))
            HttpStatusCode.RequestTimeout,
            HttpStatusCode.GatewayTimeout -> Data.Failure(exception = RequestTimeoutException(
                millis = response.responseTime.timestamp - response.requestTime.timestamp
            ))
            else -> Data.Failure(exception = IllegalArgumentException("Unknown Error: 未知错误"))
        }
    }
}

/**
 * Shares its name with the inline generic formResponseHandler but takes no block, so the differing
 * parameter lists keep the overloads apart. On OK it returns whatever formResponseSuccess yields,
 * and the response is not passed to it.
 */
suspend fun formResponseHandler(response: HttpResponse, context: CoroutineContext): Data<Unit> {
    return when (response.status) {
        HttpStatusCode.OK -> Coroutines.with(context) { formResponseSuccess() }
        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
        }
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}

/**
 * No return type is declared, so it is inferred as the common supertype of parseOkBody's result
 * and Data.Failure.
 */
internal suspend inline fun <reified O1> handleFormResponse41(response: HttpResponse, context: CoroutineContext) = when (response.status) {
    HttpStatusCode.OK -> withContext(context) { parseOkBody<O1>(response) }
    HttpStatusCode.Accepted -> Data.Failure(exception = FailureException(response.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(exception = UnauthorizedException("Unauthorized: 登录验证已过期"))
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(exception = RequestTimeoutException((response.responseTime.timestamp - response.requestTime.timestamp)))
    else -> Data.Failure(exception = IllegalArgumentException("Unknown Error: 未知错误"))
}

/**
 * On the JVM an extension receiver becomes the first parameter. Without this JvmName the function
 * would clash with handleFormResponse(response, context) declared above. It returns Data<*>,
 * leaving the three-type result unspecified.
 */
@JvmName("handleFormResponse2")
suspend inline fun <reified O1, reified O2, reified O3> HttpResponse.handleFormResponse(
	context: CoroutineContext
): Data<*> =
	when (status) {
		HttpStatusCode.OK -> Coroutines.with(context) { readFormResult<O1, O2, O3>() }
		HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(responseTime.timestamp - requestTime.timestamp))
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}

/**
 * Its JvmName avoids the same JVM clash. This variant is neither inline nor generic, and on OK it
 * returns parseApiResult from the response inside context.
 */
@JvmName("handleFormResponse3")
internal suspend fun HttpResponse.handleFormResponse(context: CoroutineContext): APIResult =
    when (this.status) {
        HttpStatusCode.OK -> Coroutines.with(context) { this@handleFormResponse.parseApiResult() }
        HttpStatusCode.Accepted -> {
            val message = this.bodyAsText()
            Data.Failure(FailureException(message))
        }
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout ->
            Data.Failure(RequestTimeoutException(this.responseTime.timestamp - this.requestTime.timestamp))
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
