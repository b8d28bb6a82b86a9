package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

suspend inline fun <reified O1, reified O2, reified O3> formRequestResponse(
	response: HttpResponse,
	context: CoroutineContext
): Data<APIResult3<O1, O2, O3>> = when {
	// Only a 200 response is parsed as a body, and that decoding runs on the caller-given context.
	response.status == HttpStatusCode.OK ->
		withContext(context) { formRequestBody<O1, O2, O3>(response) }
	// A 202 carries the server's failure message as plain text.
	response.status == HttpStatusCode.Accepted ->
        Data.Failure(FailureException(response.bodyAsText()))
	response.status == HttpStatusCode.Unauthorized ->
        Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
	// Both timeout statuses report the time elapsed between the request and response timestamps.
	response.status == HttpStatusCode.RequestTimeout ||
	response.status == HttpStatusCode.GatewayTimeout ->
		Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
	else ->
        Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
