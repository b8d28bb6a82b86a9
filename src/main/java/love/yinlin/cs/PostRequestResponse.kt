package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import love.yinlin.extension.json
import kotlin.coroutines.CoroutineContext

// On OK the body is a two-element JSON array whose items are decoded into the block's arguments.
suspend inline fun <reified T1, reified T2> postRequestResponse(
    response: HttpResponse,
    context: CoroutineContext,
    crossinline block: suspend (T1, T2) -> Unit
): Data<Unit> {
    return when (response.status) {
        HttpStatusCode.OK -> {
            Coroutines.with(context) {
                // Fewer than two items throws rather than returning a Failure, and items past the
                // second are ignored.
                val r: JsonArray = response.body()
                block(
                    json.decodeFromJsonElement<T1>(r[0]),
                    json.decodeFromJsonElement<T2>(r[1])
                )
                Data.Success(Unit)
            }
        }
        // Accepted reports a failure whose message is the plain body text.
        HttpStatusCode.Accepted -> {
            Data.Failure(
                FailureException(response.bodyAsText())
            )
        }
        HttpStatusCode.Unauthorized -> {
            Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        }
        // Elapsed time comes from the response's own timestamps, e.g. sent at 1000 and answered at
        // 4000 gives 3000 ms.
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            Data.Failure(
                RequestTimeoutException(
                    response.responseTime.timestamp - response.requestTime.timestamp
                )
            )
        }
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
