package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

suspend inline fun <reified O1, reified O2, reified O3, reified O4> formRequestInlined21Response(httpResponse: HttpResponse, coroutineContext: CoroutineContext): Data<APIResult4<O1, O2, O3, O4>> = when (httpResponse.status) {
    HttpStatusCode.OK -> {
        // Only a 200 response is decoded, and that runs in the supplied coroutineContext.
        Coroutines.with(coroutineContext) { formRequestInlined21Body<O1, O2, O3, O4>(httpResponse) }
    }
    // A 202 response carries the failure message as plain body text.
    HttpStatusCode.Accepted -> {
        val text = httpResponse.bodyAsText()
        Data.Failure(FailureException(text))
    }
    HttpStatusCode.Unauthorized -> {
        Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    }
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
        // Elapsed milliseconds, e.g. response at 1500 minus request at 1000 gives 500.
        val consume = httpResponse.responseTime.timestamp - httpResponse.requestTime.timestamp
        Data.Failure(RequestTimeoutException(consume))
    }
    else -> {
        // Every other status, including other 2xx codes, becomes this generic failure.
        Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
