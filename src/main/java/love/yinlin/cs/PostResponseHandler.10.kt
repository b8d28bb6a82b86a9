package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

internal suspend inline fun <reified O1, reified O2, reified O3, reified O4> handlePostResponse(response: HttpResponse, context: CoroutineContext) =  when (response.status) {
    HttpStatusCode.OK -> Coroutines.with(context) { parsePostResponse<O1, O2, O3, O4>(response) }
    // A 202 status counts as a failure, and the raw response body text becomes its message.
    HttpStatusCode.Accepted -> response.bodyAsText().let { Data.Failure(FailureException(it)) }
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    // The elapsed time given to the exception is the response timestamp minus the request
    // timestamp.
    HttpStatusCode.RequestTimeout,
    HttpStatusCode.GatewayTimeout -> Data.Failure(
        RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)
    )
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
