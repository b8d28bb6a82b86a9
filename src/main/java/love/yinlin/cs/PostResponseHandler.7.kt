package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

// Maps the status of a POST response to a result; only OK reads the body in the given context.
internal suspend fun handlePostResponse(response: HttpResponse, context: CoroutineContext): Data<Unit> = when (response.status) {
    HttpStatusCode.OK -> with(Coroutines) { withContext(context) { response.readOkBody() } }
    // Accepted counts as a server-reported failure, and its body text becomes the error message.
    HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    // Both timeout codes report the time elapsed between request and response.
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout ->
        Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
