package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

suspend inline fun <reified T1: Any, reified T2: Any, reified T3: Any, reified T4: Any> CSRoute.parseResponse(
	response: HttpResponse, context: CoroutineContext
): Data<APIResult4<T1, T2, T3, T4>> = when (response.status) {
	HttpStatusCode.OK -> withContext(context) {
		val res = response.body<JsonArray>()
		// Elements map by position to T1..T4; an array shorter than four throws, and any extra
		// elements are ignored.
		val o0 = res[0]
		val o1 = res[1]
		val o2 = res[2]
		val o3 = res[3]
		Data.Success(APIResult4(
			json.decodeFromJsonElement<T1>(o0),
			json.decodeFromJsonElement<T2>(o1),
			json.decodeFromJsonElement<T3>(o2),
			json.decodeFromJsonElement<T4>(o3)
		))
	}
	// A 202 status signals failure, with the raw body text as the message.
	HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
	HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	// Carries the elapsed request-to-response time in milliseconds.
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
