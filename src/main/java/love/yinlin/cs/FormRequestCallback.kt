/*
 * Sends POST requests through NetClient's prepared statements and turns each HTTP response into a
 * Data result. On an OK status, the JSON array body is decoded element by element into the block's
 * typed arguments. Accepted, Unauthorized and timeout statuses become typed failures, and any
 * other status becomes an unknown-error failure. Some functions run the whole request, while
 * internalFormCallback41 and internalFormCallback42 only build a response handler to be passed to
 * execute. Decoding and the block run inside the caller-supplied coroutine context.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data
import io.ktor.client.statement.HttpStatement
import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.extension.json
import love.yinlin.coroutines.Coroutines
import kotlinx.coroutines.CoroutineScope

/**
 * Prepares a POST statement and executes it, passing the response to the three-value
 * formResponseCallback; that callback's Data result is the result of this call.
 */
internal suspend inline fun <reified O1, reified O2, reified O3> formRequestCallback(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext,
	noinline block: suspend (O1, O2, O3) -> Unit
): Data<Unit> = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute {
	formResponseCallback<O1, O2, O3>(it, context, block)
}

/**
 * Builds and executes the same kind of POST statement, passing the response, context and block to
 * formRequestResponse and returning its result.
 */
internal suspend inline fun <reified A : Any, reified B : Any, reified C : Any> internalFormCallback40(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext,
	noinline block: suspend (A, B, C) -> Unit,
): Data<Unit> {
	val statement: HttpStatement = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
	return statement.execute { response -> formRequestResponse(response, context, block) }
}

/**
 * Passes each argument by name to internalPrepareStatement and hands the response to
 * formRequestCallbackResponse.
 */
private suspend inline fun <reified O1, reified O2, reified O3> FormRequestCallback(
    uploadFile: Boolean,
    url: String,
    noinline builder: HttpRequestBuilder.() -> Unit,
    context: CoroutineContext,
    noinline block: suspend (O1, O2, O3) -> Unit
): Data<Unit> {
    return NetClient.internalPrepareStatement(
        method = HttpMethod.Post,
        uploadFile = uploadFile,
        url = url,
        builder = builder
    ).execute { response ->
        formRequestCallbackResponse(
            response = response,
            context = context,
            block = block
        )
    }
}

/**
 * Does not perform a request; it returns a handler that a caller can give to execute. The block is
 * crossinline because it is invoked inside that returned lambda.
 */
internal inline fun <
        reified O1, reified O2, reified O3, reified O4
        > internalFormCallback41(
    context: CoroutineContext,
    crossinline block: suspend (O1, O2, O3, O4) -> Unit
): suspend (HttpResponse) -> Data<Unit> = { response ->
    when (response.status) {
        HttpStatusCode.OK -> {
            // Reading the body, decoding and running the block all happen in context, and the
            // Success value is what withContext returns.
            withContext(context) {
                // The response body is a JSON array holding the four values in order
                val array = response.body<JsonArray>()
                // Indexing throws if the array holds fewer than four elements; elements beyond the
                // fourth are ignored.
                val element1 = array[0]
                val element2 = array[1]
                val element3 = array[2]
                val element4 = array[3]
                // All four values are decoded before block is called, so a malformed element
                // throws before block sees any value.
                val o1 = json.decodeFromJsonElement<O1>(element1)
                val o2 = json.decodeFromJsonElement<O2>(element2)
                val o3 = json.decodeFromJsonElement<O3>(element3)
                val o4 = json.decodeFromJsonElement<O4>(element4)
                block(o1, o2, o3, o4)
                Data.Success(Unit)
            }
        }
        // For Accepted, the body text is the server's error message, which is wrapped in
        // FailureException.
        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        // Elapsed time is the response timestamp minus the request timestamp in milliseconds; for
        // example, a request at 1000 and a response at 31000 give 30000.
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}

/**
 * A five-value handler that, unlike internalFormCallback41, is public and switches to context
 * through Coroutines.with instead of withContext.
 */
inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> internalFormCallback42(
    context: CoroutineContext,
    crossinline block: suspend (O1, O2, O3, O4, O5) -> Unit
): suspend (HttpResponse) -> Data<Unit> = { response ->
    when (response.status) {
        HttpStatusCode.OK -> Coroutines.with(context) {
            val array = response.body<JsonArray>()
            // Arguments are decoded left to right while the call is being built, so an array
            // shorter than five elements throws before block runs.
            block(
                json.decodeFromJsonElement<O1>(array[0]),
                json.decodeFromJsonElement<O2>(array[1]),
                json.decodeFromJsonElement<O3>(array[2]),
                json.decodeFromJsonElement<O4>(array[3]),
                json.decodeFromJsonElement<O5>(array[4])
            )
            Data.Success(Unit)
        }
        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText())) // 请求失败
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期")) // 登录凭证过期
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)) // 请求超时
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}

/**
 * Executes a POST statement with the handler built by the six-value formResponseCallback, so the
 * block receives an Int, four Strings and a nullable String.
 */
internal suspend inline fun CoroutineScope.formRequestCallback(
/*
1. 任务1: CoroutineScope: 执行网络操作
2. 任务2: CoroutineScope: 分析服务器返回数据并返回解析后的数据
*/
	uploadFile: Boolean, url: String,
	crossinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext,
	crossinline block: (Int, String, String, String, String, String?) -> Unit,
): Data<Unit> = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute(formResponseCallback(context, block))

// Maps the response status to a result; only OK responses are parsed and handed to the block.
suspend inline fun <reified T1 : Any, reified T2 : Any, reified T3 : Any, reified T4 : Any, reified T5 : Any?> internalFormCallback(
    response: HttpResponse,
    context: CoroutineContext,
    noinline block: suspend (T1, T2, T3, T4, T5) -> Unit,
): Data<Unit> = when (response.status) {
    // For OK, parsing is delegated to formParseBody, which runs inside context; its result becomes
    // this call's result.
    HttpStatusCode.OK -> withContext(context) { formParseBody(response, block) }
    HttpStatusCode.Accepted -> Data.Failure(exception = FailureException(response.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(exception = UnauthorizedException("Unauthorized: 登录验证已过期"))
    // Timeouts report how long the request took, computed from the response and request
    // timestamps.
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(exception = RequestTimeoutException(millis = response.responseTime.timestamp - response.requestTime.timestamp))
    else -> Data.Failure(exception = IllegalArgumentException("Unknown Error: 未知错误"))
}
