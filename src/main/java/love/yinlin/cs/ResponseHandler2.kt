/*
 * Maps an HTTP response to a Data<Unit> with the same status table as ResponseHandler19. On 200 it
 * runs SuccessBlock2 inside the supplied coroutine context.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

class ResponseHandler2(private val context: CoroutineContext) {
    suspend fun handle(response: HttpResponse): Data<Unit> {
        return when (response.status) {
            HttpStatusCode.OK -> {
                // Only the success path switches context. The failure branches build their results
                // on the caller's context.
                withContext(context) {
                    SuccessBlock2(response).execute()
                }
            }
            // A 202 counts as a failure, and the response body text becomes the exception message.
            HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
            HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
            HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
                Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
            }
            else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
        }
    }
}
