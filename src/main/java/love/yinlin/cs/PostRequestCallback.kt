package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.serialization.json.JsonArray
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import love.yinlin.extension.to
import kotlin.coroutines.CoroutineContext

internal suspend inline fun <reified O1, reified O2> Route.Common.internalRequestCallback(
	response: HttpResponse,
	context: CoroutineContext,
	crossinline block: suspend (O1, O2) -> Unit
): Data<Unit> = when (response.status) {
	HttpStatusCode.OK -> Coroutines.with(context) {
		// The response body is a two-element array: [O1, O2]
		val array = response.body<JsonArray>()
		// An array with fewer than two elements throws here instead of returning a Failure.
		val o1 = array[0]
		val o2 = array[1]
		block(o1.to<O1>(), o2.to<O2>())
		Data.Success(Unit)
	}
	// 202 Accepted signals a server-side failure; its plain-text body becomes the error message.
	HttpStatusCode.Accepted -> {
		val s = response.bodyAsText()
		Data.Failure(FailureException(s))
	}
	HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	// Carries the elapsed milliseconds between sending the request and receiving the response.
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout ->
		Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
