/*
 * Builds a response handler that turns an HTTP response into a Data result: on 200 it decodes a
 * four-element JSON array into an APIResult4, and other status codes map to typed failures.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import love.yinlin.extension.json
import kotlin.coroutines.CoroutineContext

inline fun <reified O1, reified O2, reified O3, reified O4> internalFormReturnNull(
	context: CoroutineContext
): suspend (HttpResponse) -> Data<APIResult4<O1, O2, O3, O4>> = { response ->
	when (response.status) {
		// The body is read and decoded inside Coroutines.with, using the context the caller passed
		// in.
		HttpStatusCode.OK -> Coroutines.with(context) {
			// The body is a JSON array holding the four results in order
			val array = response.body<JsonArray>()
			// An array with fewer than four elements throws here, and any elements after the
			// fourth are ignored.
			val o1 = array[0]
			val o2 = array[1]
			val o3 = array[2]
			val o4 = array[3]
			Data.Success(APIResult4(
				json.decodeFromJsonElement<O1>(o1),
				json.decodeFromJsonElement<O2>(o2),
				json.decodeFromJsonElement<O3>(o3),
				json.decodeFromJsonElement<O4>(o4)
			))
		}
		// A 202 status carries the server's failure message as its plain-text body.
		HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		// The exception carries the time between the request and response timestamps.
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout ->
			Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}
