package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json
import kotlin.coroutines.CoroutineContext

// Posts the request and decodes a four-element JSON array response into an APIResult4.
private suspend inline fun <reified O1, reified O2, reified O3, reified O4> internalFormReturn(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext
): Data<APIResult4<O1, O2, O3, O4>> {
	val statement = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
	return statement.execute { response: HttpResponse ->
		when (response.status) {
			HttpStatusCode.OK -> withContext(context) {
				// Decoding runs on the caller's context. The array needs at least four elements in
				// result order; a shorter one throws instead of returning a Failure.
				val array = response.body<JsonArray>()
				Data.Success(APIResult4(
					json.decodeFromJsonElement<O1>(array[0]),
					json.decodeFromJsonElement<O2>(array[1]),
					json.decodeFromJsonElement<O3>(array[2]),
					json.decodeFromJsonElement<O4>(array[3])
				))
			}
			// A 202 status carries a failure message as its plain-text body.
			HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
			HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
			// The elapsed milliseconds go into the exception, e.g. a request at 1000 and a
			// response at 1500 give 500.
			HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
				RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
			else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
		}
	}
}
