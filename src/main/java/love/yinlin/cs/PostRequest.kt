/*
 * Sends POST requests through NetClient and turns each response status into a Data result. 200
 * decodes the body, 202 returns the server's text as a failure, 401 reports an expired login, 408
 * and 504 report elapsed time, and any other status becomes a generic failure. Decoding runs in
 * the caller-supplied coroutine context, while the status check runs in the caller's own.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import io.ktor.client.call.body
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.extension.json

suspend inline fun <reified O1, reified O2, reified O3> HttpResponse.handlePostResponse(
    context: CoroutineContext,
    crossinline block: suspend (O1, O2, O3) -> Unit
): Data<Unit> {
    return when (status) {
        HttpStatusCode.OK -> {
            // Only the OK branch switches context; every other branch builds its failure directly.
            Coroutines.with(context) { decodePostResponseBody(block) }
        }
        HttpStatusCode.Accepted -> {
            // With 202 the response body text becomes the failure message.
            val s = bodyAsText()
            Data.Failure(FailureException(s))
        }
        HttpStatusCode.Unauthorized -> {
            Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        }
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            // The elapsed time is the response timestamp minus the request timestamp; a request
            // sent at 1000 and answered at 31000 gives 30000.
            Data.Failure(RequestTimeoutException(responseTime.timestamp - requestTime.timestamp))
        }
        else -> {
            Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
        }
    }
}

suspend fun request(
    uploadFile: Boolean,
    url: String,
    builder: HttpRequestBuilder.() -> Unit,
    context: CoroutineContext,
): Data<Unit> = NetClient.internalPrepareStatement(
    HttpMethod.Post,
    uploadFile,
    url,
    builder,
).execute { response -> handlePostResponse(response, context) }

@PublishedApi
internal suspend inline fun <reified O1, reified O2, reified O3> HttpResponse.internalRequestReturn(context: CoroutineContext): Data<APIResult3<O1, O2, O3>> =
    when (this.status) {
        HttpStatusCode.OK -> Coroutines.with(context) {
            // A successful body is a JSON array holding the three results in order
            val array = body<JsonArray>()
            // A body with fewer than three elements makes this index throw instead of returning a
            // Data.Failure.
            val o1 = json.decodeFromJsonElement<O1>(array[0])
            val o2 = json.decodeFromJsonElement<O2>(array[1])
            val o3 = json.decodeFromJsonElement<O3>(array[2])
            Data.Success(APIResult3(o1, o2, o3))
        }
        HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
            RequestTimeoutException(responseTime.timestamp - requestTime.timestamp)
        )
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }

suspend fun requestNull(
	url: String,
	uploadFile: Boolean,
	context: CoroutineContext,
	builder: HttpRequestBuilder.() -> Unit
): APIResult = try {
	// The surrounding try turns any exception from preparing, executing or handling the request
	// into a Data.Failure instead of letting it propagate.
	val statement = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
	statement.execute {
		it.handleResponse(context)
	}
} catch (e: Exception) {
	Data.Failure(e)
}
