/*
 * Sends form POST requests and turns each HTTP response into a Data result. Every helper prepares
 * a POST statement through NetClient.internalPrepareStatement, runs it with execute, and branches
 * on the status code. On 200 it decodes the JSON array body element by element into reified types
 * inside the caller's coroutine context, then either hands the values to a block or wraps them in
 * an APIResult. 202 becomes a FailureException carrying the body text, 401 an
 * UnauthorizedException, 408 or 504 a RequestTimeoutException with the elapsed time, and any other
 * status an IllegalArgumentException. Decoding goes through the shared json instance.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import love.yinlin.extension.json
import kotlin.coroutines.CoroutineContext
import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.withContext
import io.ktor.client.statement.HttpStatement

// Posts a form and decodes the two-element JSON array answer into O1 and O2 before handing them to the block.
suspend inline fun <reified O1 : Any, reified O2 : Any> request(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext,
	crossinline block: suspend (o1: O1, o2: O2) -> Data<Unit>
): Data<Unit> = coroutineScope {
	// The whole status branch runs inside execute's lambda, so the body is read before execute
	// returns and releases the response; whatever Data the branch yields is what request returns.
	NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute { response ->
		when (response.status) {
			// Only 200 decodes anything. Reading and decoding run under Coroutines.with(context),
			// and the block's own Data, not a fixed Success, becomes the result.
			HttpStatusCode.OK -> Coroutines.with(context) {
				// JsonArray is a List, so a body with fewer than two elements throws
				// IndexOutOfBoundsException at array[1] instead of yielding a Failure; extra
				// elements are ignored.
				val array = response.body<JsonArray>()
				val t = json.decodeFromJsonElement<O1>(array[0])
				val w = json.decodeFromJsonElement<O2>(array[1])
				block(t, w)
			}
			// A 202 status is treated as a failure whose message is the raw response text.
			HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
			HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
			HttpStatusCode.GatewayTimeout, HttpStatusCode.RequestTimeout -> {
				// Both timestamps are in milliseconds; a request stamped 1000 whose response is
				// stamped 4000 reports a duration of 3000.
				val duration = response.responseTime.timestamp - response.requestTime.timestamp
				Data.Failure(RequestTimeoutException(duration))
			}
			else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
		}
	}
}

/**
 * Three-value overload that runs the whole call on Coroutines.io and leaves the status handling to
 * formResponse, which receives both the context and the block.
 */
internal suspend inline fun <reified O1, reified O2, reified O3> internalFormCallback(
    uploadFile: Boolean,
    url: String,
    noinline builder: HttpRequestBuilder.() -> Unit,
    context: CoroutineContext,
    noinline block: suspend (O1, O2, O3) -> Unit
): Data<Unit> = Coroutines.io {
    NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute {
        it.formResponse(context, block)
    }
}

/**
 * Performs no request itself; it only builds a lambda over an HttpResponse that a caller passes to
 * execute, so the same handler can be reused across statements.
 */
internal inline fun <reified O1, reified O2, reified O3, reified O4> internalFormCallback(
    context: CoroutineContext,
    noinline block: suspend (O1, O2, O3, O4) -> Unit
): HttpCallback<Unit> = { response: HttpResponse ->
    when (response.status) {
        HttpStatusCode.OK -> Coroutines.with(context) {
            // The body is a JSON array whose first four elements are decoded into the block's arguments
            val array = response.body<JsonArray>()
            val d1 = json.decodeFromJsonElement<O1>(array[0])
            val d2 = json.decodeFromJsonElement<O2>(array[1])
            val d3 = json.decodeFromJsonElement<O3>(array[2])
            val d4 = json.decodeFromJsonElement<O4>(array[3])
            block(d1, d2, d3, d4)
            // The block returns Unit, so success is signalled here after it finishes. An exception
            // thrown by the block or by decoding propagates rather than becoming a Failure.
            Data.Success(Unit)
        }
        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
        }
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}

/**
 * Builds a response handler that expects a JSON array of five elements on 200 OK,
 * decodes each element to its reified type and passes them to [block] in [context].
 */
internal inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> internalFormCallback(
    context: CoroutineContext,
    crossinline block: suspend (O1, O2, O3, O4, O5) -> Unit
): suspend (HttpResponse) -> Data<Unit> = { response ->
    when (response.status) {
        HttpStatusCode.OK -> Coroutines.with(context) {
            // Destructuring a List calls component1 through component5, which index the array;
            // fewer than five elements throws, and any beyond the fifth are dropped.
            val (e1, e2, e3, e4, e5) = response.body<JsonArray>()
            // Each decodeFromJsonElement call infers its target type from the matching parameter
            // of block, so e1 decodes as O1, e2 as O2, and so on.
            block(
                json.decodeFromJsonElement(e1),
                json.decodeFromJsonElement(e2),
                json.decodeFromJsonElement(e3),
                json.decodeFromJsonElement(e4),
                json.decodeFromJsonElement(e5)
            )
            Data.Success(Unit)
        }

        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))

        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))

        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
        }

        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}

/**
 * Single-value variant. Its return type is inferred from execute's lambda, and the order of the
 * when branches has no effect because the status values are distinct.
 */
suspend inline fun <reified T : Any> request(
    uploadFile: Boolean,
    url: String,
    noinline builder: HttpRequestBuilder.() -> Unit,
    context: CoroutineContext,
    noinline block: suspend (T) -> Unit
) = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute { response ->
    when (response.status) {
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
        }
        HttpStatusCode.Accepted -> {
            Data.Failure(FailureException(response.bodyAsText()))
        }
        HttpStatusCode.Unauthorized -> {
            Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        }
        HttpStatusCode.OK -> {
            // Switches with withContext directly rather than Coroutines.with, then leaves reading
            // the body and invoking block to readFormBody.
            withContext(context) {
                readFormBody(response, block)
            }
        }
        else -> {
            Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
        }
    }
}

@PublishedApi
internal suspend inline fun <reified T1 : Any, reified T2 : Any> internalFormReturn(
    uploadFile: Boolean,
    url: String,
    noinline builder: HttpRequestBuilder.() -> Unit,
    context: CoroutineContext
): Data<APIResult2<T1, T2>> {
    return NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
        .execute { response -> response.handleFormResponse<T1, T2>(context) }
}

/**
 * The overloads differ only in type parameters, which erase to the same JVM signature, so each
 * needs its own JvmName.
 */
@PublishedApi
@JvmName("internalFormReturn2")
internal suspend inline fun <reified O1, reified O2, reified O3> internalFormReturn(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext
): Data<APIResult3<O1, O2, O3>> {
	return NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute { it.formResponse(context) }
}

// Posts the request and decodes a four-element JSON array response into an APIResult4.
@JvmName("internalFormReturn3")
private suspend inline fun <reified O1, reified O2, reified O3, reified O4> internalFormReturn(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext
): Data<APIResult4<O1, O2, O3, O4>> {
	// Four-value variant that builds the APIResult4 inline instead of calling a shared response
	// handler.
	val statement = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
	return statement.execute { response: HttpResponse ->
		when (response.status) {
			// An array with fewer than four elements throws at the first missing index.
			HttpStatusCode.OK -> withContext(context) {
				val array = response.body<JsonArray>()
				Data.Success(APIResult4(
					json.decodeFromJsonElement<O1>(array[0]),
					json.decodeFromJsonElement<O2>(array[1]),
					json.decodeFromJsonElement<O3>(array[2]),
					json.decodeFromJsonElement<O4>(array[3])
				))
			}
			HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
			HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
			HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
				RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
			else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
		}
	}
}

/**
 * Same four-value shape as the variant above, but the status handling is left to handleResponse.
 */
internal suspend inline fun <reified O1, reified O2, reified O3, reified O4> request(
    uploadFile: Boolean,
    url: String,
    noinline builder: HttpRequestBuilder.() -> Unit,
    context: CoroutineContext
): Data<APIResult4<O1, O2, O3, O4>> {
    val statement: HttpStatement = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
    return statement.execute { response: HttpResponse ->
        response.handleResponse<O1, O2, O3, O4>(context)
    }
}

/**
 * Extension on an already obtained HttpResponse: it sends nothing and reads status, body and
 * timestamps from the receiver.
 */
private suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> HttpResponse.internalFormReturn(context: CoroutineContext): Data<APIResult5<O1, O2, O3, O4, O5>> {
    return when (this.status) {
        HttpStatusCode.OK -> withContext(context) {
            val array = body<JsonArray>()
            // Inside with(json), decodeFromJsonElement resolves as a member of the shared json
            // instance, so it needs no json prefix.
            with(json) {
                Data.Success(
                    value = APIResult5(
                        decodeFromJsonElement<O1>(array[0]),
                        decodeFromJsonElement<O2>(array[1]),
                        decodeFromJsonElement<O3>(array[2]),
                        decodeFromJsonElement<O4>(array[3]),
                        decodeFromJsonElement<O5>(array[4])
                    )
                )
            }
        }
        HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: \u767b\u5f55\u9a8c\u8bc1\u5df2\u8fc7\u671f"))
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
            RequestTimeoutException(
                responseTime.timestamp - requestTime.timestamp
            )
        )
        else -> Data.Failure(IllegalArgumentException("Unknown Error: \u672a\u77e5\u9519\u8bef"))
    }
}

/**
 * Same five-value branching as the extension above, but it takes the response as a parameter
 * instead of a receiver.
 */
@Suppress("NOTHING_TO_INLINE")
private suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> handleResponse44(
    response: HttpResponse, context: CoroutineContext
): Data<APIResult5<O1, O2, O3, O4, O5>> = when (response.status) {
    HttpStatusCode.OK -> withContext(context) {
        val body = response.body<JsonArray>()
        // Named arguments bind each decoded element to its slot by name, so the body index and the
        // field must be kept in step by hand.
        val res = APIResult5(
            o1 = json.decodeFromJsonElement<O1>(body[0]),
            o2 = json.decodeFromJsonElement<O2>(body[1]),
            o3 = json.decodeFromJsonElement<O3>(body[2]),
            o4 = json.decodeFromJsonElement<O4>(body[3]),
            o5 = json.decodeFromJsonElement<O5>(body[4])
        )
        Data.Success(res)
    }

    HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout ->
        Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}

/**
 * Two-value variant built with named arguments and switching through Coroutines.with.
 */
private suspend inline fun <reified O1, reified O2> internalFormReturnNull(uploadFile: Boolean, url: String, noinline builder: HttpRequestBuilder.() -> Unit, context: CoroutineContext): Data<APIResult2<O1, O2>> = NetClient.internalPrepareStatement(
    method = HttpMethod.Post, uploadFile = uploadFile, url = url, builder = builder
).execute { response ->
    when (response.status) {
        HttpStatusCode.OK -> Coroutines.with(context) {
            // The body is a two-element JSON array holding both results
            val array: JsonArray = response.body()
            // Both elements are decoded before APIResult2 is built, so a body with fewer than two
            // elements throws instead of yielding a Failure.
            Data.Success(APIResult2(json.decodeFromJsonElement<O1>(array[0]), json.decodeFromJsonElement<O2>(array[1])))
        }
        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        HttpStatusCode.GatewayTimeout, HttpStatusCode.RequestTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}

/**
 * Not inline and without reified types, so handleFormResponse gets only the context and the result
 * is typed Data<*>.
 */
internal suspend fun executeFormRequest(
    uploadFile: Boolean,
    url: String,
    builder: HttpRequestBuilder.() -> Unit,
    context: CoroutineContext
): Data<*> = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute { response ->
    response.handleFormResponse(context)
}

/**
 * The defaults mean a caller only has to supply url and context: no file upload and an empty
 * builder.
 */
suspend fun requestNull(
    uploadFile: Boolean = false,
    url: String,
    builder: HttpRequestBuilder.() -> Unit = {},
    context: CoroutineContext
): Data<Unit> = internalFormReturnNull(uploadFile, url, builder, context)
