package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

internal suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> postRequestResponse(
    response: HttpResponse,
    context: CoroutineContext
): Data<APIResult5<O1, O2, O3, O4, O5>> = when (response.status) {
    // Only 200 OK decodes the body, and it does so on the given context.
    HttpStatusCode.OK -> Coroutines.with(context) { response.readApiResult<O1, O2, O3, O4, O5>() }
    HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    // Reports elapsed milliseconds, e.g. a request at 1000 and a response at 31000 gives 30000.
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
        RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)
    )
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
