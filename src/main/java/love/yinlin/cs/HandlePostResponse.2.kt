package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

@[PublishedApi]
internal suspend inline fun <reified O1, reified O2, reified O3> handlePostResponse(response: HttpResponse, context: CoroutineContext): Data<APIResult3<O1, O2, O3>> = when (response.status) {
    // Only a 200 body is decoded, and decoding runs on the given context.
    HttpStatusCode.OK -> Coroutines.with(context) { parsePostArray<O1, O2, O3>(response) }
    // A 202 carries a failure whose message is the raw body text.
    HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    // Passes the elapsed milliseconds between request and response.
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
