package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import love.yinlin.extension.json

inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> internalFormCallback(
    context: CoroutineContext,
    crossinline block: suspend (O1, O2, O3, O4, O5) -> Unit
): suspend (HttpResponse) -> Data<Unit> = { response ->
    when (response.status) {
        HttpStatusCode.OK -> Coroutines.with(context) {
            // The body must be a JSON array with at least five elements, decoded by position into
            // O1..O5. A shorter array throws instead of returning a Failure, and extra elements
            // are ignored.
            val array = response.body<JsonArray>()
            block(
                json.decodeFromJsonElement<O1>(array[0]),
                json.decodeFromJsonElement<O2>(array[1]),
                json.decodeFromJsonElement<O3>(array[2]),
                json.decodeFromJsonElement<O4>(array[3]),
                json.decodeFromJsonElement<O5>(array[4])
            )
            Data.Success(Unit)
        }
        // Accepted counts as failure, and the body text becomes the message.
        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText())) // 请求失败
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期")) // 登录凭证过期
        // The elapsed time is the response timestamp minus the request timestamp, e.g. 5000 - 2000
        // = 3000.
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)) // 请求超时
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
