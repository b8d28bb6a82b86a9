package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

class FormResponseHandler(
	val response: HttpResponse,
	val context: CoroutineContext
) {
	suspend inline fun <reified O1, reified O2> invoke(): Data<APIResult2<O1, O2>> {
		return when (response.status) {
			// Only a 200 body is decoded, and only that decoding runs in the given context.
			HttpStatusCode.OK -> Coroutines.with(context) { FormBodyReader(response).invoke<O1, O2>() }
			// A 202 carries the server's failure message as plain text.
			HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
			HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
			// Elapsed time is response timestamp minus request timestamp.
			HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
			else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
		}
	}
}
