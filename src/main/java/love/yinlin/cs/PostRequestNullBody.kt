/*
 * Turns a server's HTTP response into a Data result by decoding a JSON array body into typed
 * values by position. The two-value and five-value decoders read only the body and return
 * Data.Success once decoding finishes, so status checks are left to their callers.
 * internalRequestReturnNull checks the status itself and decodes four values only on 200 OK,
 * inside the given coroutine context. Every decoder is inline with reified types so each slot's
 * serializer is chosen at the call site.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import love.yinlin.data.Data
import love.yinlin.extension.json
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Holds one response so that invoking the instance with two result types decodes its body.
 */
class PostRequestNullBody(val response: HttpResponse) {
	suspend inline operator fun<reified O1 : ServerData, reified O2 : ServerData> invoke(): Data<APIResult2<O1, O2>> {
		// The body is a two-element JSON array holding both results
		val jsonArray = response.body<JsonArray>()
		// Elements are read by index: an array shorter than two throws from the list access, and
		// any elements after the second are ignored.
		val o1 = jsonArray[0]
		val o2 = jsonArray[1]
		val r1 = json.decodeFromJsonElement<O1>(o1)
		val r2 = json.decodeFromJsonElement<O2>(o2)
		return Data.Success(APIResult2(r1, r2))
	}
}

suspend inline fun <reified O1, reified O2, reified O3, reified O4> internalRequestReturnNull(context: CoroutineContext, response: HttpResponse): Data<APIResult4<O1?, O2?, O3?, O4?>> {
    // The status decides the path, so the body is parsed as JSON only for 200 OK, while 202 reads
    // it as plain text to use as the failure message.
    return when (response.status) {
        HttpStatusCode.OK -> withContext(context) {
            val array = response.body<JsonArray>()
            val o1 = array[0]
            val o2 = array[1]
            val o3 = array[2]
            val o4 = array[3]

            Data.Success(APIResult4(
                o1 = json.decodeFromJsonElement<O1>(o1),
                o2 = json.decodeFromJsonElement<O2>(o2),
                o3 = json.decodeFromJsonElement<O3>(o3),
                o4 = json.decodeFromJsonElement<O4>(o4)
            ))
        }
        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        // The elapsed time is the difference of the two timestamps in milliseconds; for example, a
        // request sent at 1000 and answered at 31000 gives 30000.
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}

// The body is a JSON array whose first five elements are decoded in order
suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> postRequestNullBody(response: HttpResponse): Data<APIResult5<O1, O2, O3, O4, O5>> {
	val array = response.body<JsonArray>()
	val result = APIResult5<O1, O2, O3, O4, O5>(
		json.decodeFromJsonElement<O1>(array[0]),
		json.decodeFromJsonElement<O2>(array[1]),
		json.decodeFromJsonElement<O3>(array[2]),
		json.decodeFromJsonElement<O4>(array[3]),
		json.decodeFromJsonElement<O5>(array[4]),
	)
	// Reaching this line means all five slots decoded.
	return Data.Success(result)
}
