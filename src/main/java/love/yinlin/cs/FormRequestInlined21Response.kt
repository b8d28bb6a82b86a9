/*
 * Turns an HTTP response into a Data result by its status code. A 200 decodes the body into four
 * typed values, while 202, 401, 408/504 and any other status each become a Data.Failure with its
 * own exception.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

suspend inline fun <reified O1, reified O2, reified O3, reified O4> formRequestInlined21Response(response: HttpResponse, context: CoroutineContext): Data<APIResult4<O1, O2, O3, O4>> = when (response.status) {
    HttpStatusCode.OK -> {
        // Only a 200 response is decoded, and that runs in the supplied context.
        Coroutines.with(context) { formRequestInlined21Body<O1, O2, O3, O4>(response) }
    }
    // A 202 carries the failure message as its body text.
    HttpStatusCode.Accepted -> {
        val text = response.bodyAsText()
        Data.Failure(FailureException(text))
    }
    HttpStatusCode.Unauthorized -> {
        Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    }
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
        // Time between the request and response timestamps, so 1000 and 1500 give 500.
        val elapsed = response.responseTime.timestamp - response.requestTime.timestamp
        Data.Failure(RequestTimeoutException(elapsed))
    }
    else -> {
        Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
