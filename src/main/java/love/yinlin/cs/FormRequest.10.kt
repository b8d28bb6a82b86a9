package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

private suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> HttpResponse.internalFormReturn(context: CoroutineContext): Data<APIResult5<O1, O2, O3, O4, O5>> {
    return when (this.status) {
        // Reading and decoding the body run on the caller-supplied context.
        HttpStatusCode.OK -> withContext(context) {
            // The body must be a JSON array whose positions 0 to 4 match O1 to O5 in order. An
            // array with fewer than five elements throws rather than returning a Failure.
            val array = this@internalFormReturn.body<JsonArray>()
            with(json) {
                Data.Success(
                    value = APIResult5(
                        decodeFromJsonElement<O1>(array[0]),
                        decodeFromJsonElement<O2>(array[1]),
                        decodeFromJsonElement<O3>(array[2]),
                        decodeFromJsonElement<O4>(array[3]),
                        decodeFromJsonElement<O5>(array[4])
                    )
                )
            }
        }
        // 202 Accepted signals a failure here, with the message carried as the plain response body
        // text.
        HttpStatusCode.Accepted -> Data.Failure(FailureException(this@internalFormReturn.bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: \u767b\u5f55\u9a8c\u8bc1\u5df2\u8fc7\u671f"))
        // The reported duration is response timestamp minus request timestamp, e.g. 15000 minus
        // 12000 gives 3000.
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
            RequestTimeoutException(
                this@internalFormReturn.responseTime.timestamp - this@internalFormReturn.requestTime.timestamp
            )
        )
        else -> Data.Failure(IllegalArgumentException("Unknown Error: \u672a\u77e5\u9519\u8bef"))
    }
}
