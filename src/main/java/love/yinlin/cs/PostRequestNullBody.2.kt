package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import love.yinlin.data.Data
import love.yinlin.extension.json
import kotlin.coroutines.CoroutineContext

suspend inline fun <reified O1, reified O2, reified O3, reified O4> internalRequestReturnNull(context: CoroutineContext, response: HttpResponse): Data<APIResult4<O1?, O2?, O3?, O4?>> {
    return when (response.status) {
        HttpStatusCode.OK -> withContext(context) {
            // The body is read as a raw JSON array so each slot can be decoded to its own type. An
            // array with fewer than four elements throws, and extra elements are ignored.
            val msg = response.body<JsonArray>()
            val o1 = msg[0]
            val o2 = msg[1]
            val o3 = msg[2]
            val o4 = msg[3]

            Data.Success(APIResult4(
                o1 = json.decodeFromJsonElement<O1>(o1),
                o2 = json.decodeFromJsonElement<O2>(o2),
                o3 = json.decodeFromJsonElement<O3>(o3),
                o4 = json.decodeFromJsonElement<O4>(o4)
            ))
        }
        // A 202 response carries the server's failure message as plain text, which becomes the
        // exception message.
        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        // The elapsed time is the response timestamp minus the request timestamp in milliseconds,
        // e.g. 1500000 − 1497000 = 3000.
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
