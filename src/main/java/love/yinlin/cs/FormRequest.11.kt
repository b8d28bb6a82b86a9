package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json
import kotlin.coroutines.CoroutineContext

@Suppress("NOTHING_TO_INLINE")
private suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> handleResponse(
    response: HttpResponse, context: CoroutineContext
): Data<APIResult5<O1, O2, O3, O4, O5>> = when (response.status) {
    HttpStatusCode.OK -> withContext(context) {
        // The body must be a JSON array of at least five elements, decoded by position into
        // O1..O5. A shorter array throws instead of returning Failure.
        val body = response.body<JsonArray>()
        val res = APIResult5(
            o1 = json.decodeFromJsonElement<O1>(body[0]),
            o2 = json.decodeFromJsonElement<O2>(body[1]),
            o3 = json.decodeFromJsonElement<O3>(body[2]),
            o4 = json.decodeFromJsonElement<O4>(body[3]),
            o5 = json.decodeFromJsonElement<O5>(body[4])
        )
        Data.Success(res)
    }

    // A 202 status carries the failure message as plain text in the body, not a result.
    HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    // The timestamps are in milliseconds, so a request sent at 1000 and answered at 31000 reports
    // 30000.
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout ->
        Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
