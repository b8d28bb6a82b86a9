/*
 * Checks an HTTP response's status and either decodes its JSON array body or turns the status into
 * a failed Data. The class decodes two values through PostRequestNullBody, and the top-level
 * function decodes five through postRequestNullBody. Both use one status table: 200 decodes, 202
 * fails with the body text, 401 fails as unauthorized, 408 and 504 fail with the elapsed
 * milliseconds, and any other status fails as unknown.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines

class PostRequestNullResponse(val context: CoroutineContext) {
	suspend inline operator fun<reified O1 : ServerData, reified O2 : ServerData> invoke(response: HttpResponse): Data<APIResult2<O1, O2>> {
		return when (response.status) {
			// Only the decoding runs in the given context; the failure branches stay in the
			// caller's context.
			HttpStatusCode.OK -> withContext(context) { PostRequestNullBody(response).invoke<O1, O2>() }
			HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
			HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
			HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
			else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
		}
	}
}

suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> postRequestNullResponse(context: CoroutineContext, response: HttpResponse): Data<APIResult5<O1, O2, O3, O4, O5>> = when(response.status) {
    // Decoding is handed to postRequestNullBody inside Coroutines.with over the given context.
    HttpStatusCode.OK -> Coroutines.with(context) { postRequestNullBody<O1, O2, O3, O4, O5>(response) }
    HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
