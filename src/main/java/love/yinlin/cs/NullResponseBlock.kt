/*
 * Turns an HTTP response that carries no payload into Data<Unit>. Status 200 hands off to
 * NullSuccessBlock, run through Coroutines.with on the stored context. Other handled statuses
 * become Data.Failure, each with a matching exception.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

internal class NullResponseBlock internal constructor(private val context: CoroutineContext) : suspend (HttpResponse) -> Data<Unit> {
    override suspend operator fun invoke(response: HttpResponse): Data<Unit> {
        return when (response.status) {
            HttpStatusCode.OK -> Coroutines.with(context, NullSuccessBlock(response))
            // A 202 status counts as a failure whose message is the response body read as text.
            HttpStatusCode.Accepted -> Data.Failure(exception = FailureException(message = response.bodyAsText()))
            HttpStatusCode.Unauthorized -> Data.Failure(exception = UnauthorizedException(message = "Unauthorized: 登录验证已过期"))
            // Elapsed millis are response time minus request time; for example, 1500 minus 1000
            // gives 500.
            HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout ->
                Data.Failure(exception = RequestTimeoutException(millis = response.responseTime.timestamp - response.requestTime.timestamp))
            else -> Data.Failure(exception = IllegalArgumentException("Unknown Error: 未知错误"))
        }
    }
}
