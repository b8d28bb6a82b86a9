package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

internal suspend inline fun <reified O1, reified O2, reified O3, reified O4> handlePostResponse(response: HttpResponse, context: CoroutineContext): Data<APIResult4<O1, O2, O3, O4>> {
    return when (response.status) {
        HttpStatusCode.OK -> Coroutines.with(context) { decodeFourResults<O1, O2, O3, O4>(response) }
        // The server reports a handled failure with its message as the body.
        HttpStatusCode.Accepted -> {
            val errorMessage = response.bodyAsText()
            Data.Failure(FailureException(errorMessage))
        }
        // The body is not read; the message is always this fixed text.
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            // Elapsed milliseconds between request and response, e.g. 31000 - 1000 = 30000.
            val time = response.responseTime.timestamp - response.requestTime.timestamp
            Data.Failure(RequestTimeoutException(time))
        }

        else -> return Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
