/*
 * Turns an HTTP response into a Data<Unit> result: on 200 the body is read as a JSON array, its
 * first four elements are decoded as O1 to O4 and handed to the block on the given context, and
 * other statuses become typed failures.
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

inline fun <reified O1, reified O2, reified O3, reified O4> internalRequestCallback(
	context: CoroutineContext,
	noinline block: suspend (O1, O2, O3, O4) -> Unit
): suspend (HttpResponse) -> Data<Unit> = { response ->
	when (response.status) {
		HttpStatusCode.OK -> Coroutines.with(context) {
			val array = response.body<JsonArray>()
			// Elements beyond index 3 are ignored, and an array shorter than four makes this
			// indexing throw.
			val o1 = array[0]
			val o2 = array[1]
			val o3 = array[2]
			val o4 = array[3]
			block(
				json.decodeFromJsonElement<O1>(o1),
				json.decodeFromJsonElement<O2>(o2),
				json.decodeFromJsonElement<O3>(o3),
				json.decodeFromJsonElement<O4>(o4)
			)
			Data.Success(Unit)
		}
		// On 202 the body text is used as the failure message.
		HttpStatusCode.Accepted -> {
			val content = response.bodyAsText()
			Data.Failure(FailureException(content))
		}
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		// The elapsed time is the response timestamp minus the request timestamp in milliseconds,
		// so a request at 1000 answered at 4000 reports 3000.
		HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}
