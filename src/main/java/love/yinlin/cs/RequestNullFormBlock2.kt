/*
 * Posts a request whose response carries no payload and maps its status to a Data result: only 200
 * succeeds, while 202, 401, the two timeout codes and any other status each become a distinct
 * Failure.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

class RequestNullFormBlock2(
    private val uploadFile: Boolean,
    private val url: String,
    private val builder: HttpRequestBuilder.() -> Unit,
    private val context: CoroutineContext
) {
    suspend operator fun invoke(): Data<Unit> =
        NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute { response ->
            when (response.status) {
                // The body is never read on success; the given context only decides where Success
                // is produced.
                HttpStatusCode.OK -> withContext(context) { Data.Success(Unit) }
                HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
                HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
                HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
                    // Elapsed milliseconds between sending and receiving, so a request sent at
                    // 1000 and answered at 4000 reports 3000.
                    Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
                }
                else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
            }
        }
}
