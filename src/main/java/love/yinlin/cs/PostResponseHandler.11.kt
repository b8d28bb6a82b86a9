package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

/**
 * Only 200 runs postRequestBlock, on the given context; any other status becomes Data.Failure.
 */
suspend inline fun <reified T : Any> HttpResponse.postResponseHandler(context: CoroutineContext): Data<T> = when (status) {
    HttpStatusCode.OK -> Coroutines.with(context) { postRequestBlock() }
    // A 202 carries the failure message as its body text.
    HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    // The timeout reports elapsed time from request to response timestamps.
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
        RequestTimeoutException((responseTime.timestamp - requestTime.timestamp)))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
