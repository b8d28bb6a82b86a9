package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json
import kotlin.coroutines.CoroutineContext

@PublishedApi
internal suspend inline fun <reified O1, reified O2, reified O3, reified O4> formResponse(
	response: HttpResponse,
	context: CoroutineContext,
	crossinline block: suspend (O1, O2, O3, O4) -> Unit
): Data<Unit> = when (response.status) {
	// Decoding and the block run in the given context; their exceptions propagate rather than
	// becoming a Failure.
	HttpStatusCode.OK -> withContext(context) {
		val array = response.body<JsonArray>()
		// The array must hold at least four elements, or destructuring throws
		// IndexOutOfBoundsException; any extra elements are ignored.
		val (r1, r2, r3, r4) = array
		block(
			json.decodeFromJsonElement<O1>(r1),
			json.decodeFromJsonElement<O2>(r2),
			json.decodeFromJsonElement<O3>(r3),
			json.decodeFromJsonElement<O4>(r4)
		)
		Data.Success(Unit)
	}
	HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
	HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout ->
		Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
	else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
