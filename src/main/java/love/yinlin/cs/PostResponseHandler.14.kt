package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.serialization.json.JsonArray
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import love.yinlin.extension.json
import kotlin.coroutines.CoroutineContext

suspend inline fun <reified O1, reified O2, reified O3> internalRequestReturnNull(
	response: HttpResponse,
	context: CoroutineContext
): Data<APIResult3<O1, O2, O3>> {
	return when (response.status) {
		HttpStatusCode.OK -> {
			Coroutines.with(context) {
				val array = response.body<JsonArray>()
				// Positions 0, 1 and 2 of the array decode as O1, O2 and O3; an array with fewer
				// than three elements throws.
				Data.Success(APIResult3(json.decodeFromJsonElement<O1>(array[0]), json.decodeFromJsonElement<O2>(array[1]), json.decodeFromJsonElement<O3>(array[2])))
			}
		}
		HttpStatusCode.Accepted -> {
			// Accepted signals a failure whose message is the raw response text.
			Data.Failure(FailureException(response.bodyAsText()))
		}
		HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		// Elapsed milliseconds from request to response, e.g. sent at 1000 and answered at 4000
		// gives 3000.
		HttpStatusCode.RequestTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
		HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
		else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
	}
}
