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

// Posts a form and decodes the two-element JSON array answer into O1 and O2 before handing them to the block.
suspend inline fun <reified O1 : Any, reified O2 : Any> request(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext,
	crossinline block: suspend (t: O1, w: O2) -> Data<Unit>
): Data<Unit> = coroutineScope {
	NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute { response ->
		when (response.status) {
			// Decoding and the block both run in the supplied context.
			HttpStatusCode.OK -> Coroutines.with(context) {
				val array = response.body<JsonArray>()
				// The array must hold at least two elements, O1 first and O2 second; a shorter
				// array throws here.
				val t = json.decodeFromJsonElement<O1>(array[0])
				val w = json.decodeFromJsonElement<O2>(array[1])
				block(t, w)
				Data.Success(Unit)
			}
			// A 202 status carries the failure message as the plain-text body.
			HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
			HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
			HttpStatusCode.GatewayTimeout, HttpStatusCode.RequestTimeout -> {
				// Elapsed milliseconds between sending and receiving; a request stamped 1000 and
				// answered at 4000 reports 3000.
				val duration = response.responseTime.timestamp - response.requestTime.timestamp
				Data.Failure(RequestTimeoutException(duration))
			}
			else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
		}
	}
}
