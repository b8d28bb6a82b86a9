package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import love.yinlin.data.Data

internal suspend inline fun <reified O1, reified O2, reified O3> handlePostResponse(
    response: HttpResponse,
    context: CoroutineContext,
): Data<APIResult3<O1, O2, O3>> = when (response.status) {
    // Only a 200 response is decoded, and decoding runs on the given context.
    HttpStatusCode.OK -> withContext(context) {
        readPostResult(response)
    }

    // A 202 counts as a failure, and its body text becomes the failure message.
    HttpStatusCode.Accepted -> {
        val body = response.bodyAsText()
        val exception = FailureException(body)
        Data.Failure(exception)
    }

    HttpStatusCode.Unauthorized -> {
        Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    }

    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
        // Elapsed milliseconds between request and response, e.g. sent at 1000 and answered at
        // 4000 gives 3000.
        val exception = RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)
        Data.Failure(exception)
    }

    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
