/*
 * Sends a POST request prepared by NetClient and maps the HTTP status to a Data result. A 200
 * response has its JSON array decoded into APIResult4, while 202, 401, 408 or 504, and any other
 * status each yield a different Failure exception.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

/**
 * The type parameters are reified so each array element can be decoded to its type; builder is
 * noinline because it is passed on to a non-inline call.
 */
internal suspend inline fun <reified O1 : Any, reified O2 : Any, reified O3 : Any, reified O4 : Any> internalFormReturn23(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext
): Data<APIResult4<O1, O2, O3, O4>> {
	val statement = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
	return statement.execute { response ->
		when {
			response.status == HttpStatusCode.OK -> {
				withContext(context) {
					val array = response.body<JsonArray>()
					// Elements are read by position, so an array shorter than four throws rather
					// than returning Failure, and extra elements are ignored.
					val o1 = array[0].let { json.decodeFromJsonElement<O1>(it) }
					val o2 = array[1].let { json.decodeFromJsonElement<O2>(it) }
					val o3 = array[2].let { json.decodeFromJsonElement<O3>(it) }
					val o4 = array[3].let { json.decodeFromJsonElement<O4>(it) }
					Data.Success(APIResult4(o1, o2, o3, o4))
				}
			}
			response.status == HttpStatusCode.Accepted -> {
				// With 202, the body is read as plain text and becomes the failure message.
				val failStr = response.bodyAsText()
				Data.Failure(FailureException(failStr))
			}
			response.status == HttpStatusCode.Unauthorized -> {
				Data.Failure(UnauthorizedException("Unauthorized: \u767b\u5f55\u9a8c\u8bc1\u5df2\u8fc7\u671f"))
			}
			response.status == HttpStatusCode.RequestTimeout || response.status == HttpStatusCode.GatewayTimeout -> {
				// The elapsed time is the response timestamp minus the request timestamp.
				Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
			}
			else -> Data.Failure(IllegalArgumentException("Unknown Error: \u672a\u77e5\u9519\u8bef"))
		}
	}
}
