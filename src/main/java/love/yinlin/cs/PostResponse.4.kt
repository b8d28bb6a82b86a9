package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

suspend inline fun <reified O1, reified O2> handlePostResponse(response: HttpResponse, context: CoroutineContext): Data<APIResult2<O1, O2>> =
    when(response.status) {
        // Only an OK body is decoded, and that decoding runs on the given context.
        HttpStatusCode.OK -> withContext(context) {
            handlePostResponseBody<O1, O2>(response)
        }
        // Accepted means failure, and its plain-text body is the message.
        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        // Elapsed milliseconds between the request and response timestamps; for example, 1000 and
        // 6000 give 5000.
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout ->
            Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
