/*
 * Sends a POST request built by internalPrepareStatement and turns the HTTP status into a Data
 * result. On 200 the body is read as a JSON array whose first two elements are decoded and passed
 * to block.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import love.yinlin.extension.json
import kotlin.coroutines.CoroutineContext

suspend inline fun <reified O1, reified O2> NetClient.internalFormCallback(uploadFile: Boolean, url: String, noinline builder: HttpRequestBuilder.() -> Unit, context: CoroutineContext, crossinline block: suspend (O1, O2) -> Unit): Data<Unit> =
	internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute { response: HttpResponse ->
		when (response.status) {
			HttpStatusCode.OK -> { // 200 Ok
				// Reading, decoding and block all run under context, and Success is returned only
				// after block finishes.
				Coroutines.with(context) {
					val array = response.body<JsonArray>()
					// Element 0 becomes O1 and element 1 becomes O2, so a body with fewer than two
					// elements throws here.
					block(json.decodeFromJsonElement<O1>(array[0]), json.decodeFromJsonElement<O2>(array[1]))
					Data.Success(Unit)
				}
			}
			// A 202 response body holds the server's failure text, which becomes the exception
			// message.
			HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText())) // 202 Accepted
			HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期")) // 401 Unauthorized
			HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> { // 408 RequestTimeout, 504 GatewayTimeout
				// The elapsed time is the response timestamp minus the request timestamp, so 5000
				// and 2000 give 3000.
				Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
			}
			else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
		}
	}
