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

// 处理 Ktor Response，按状态码统一返回 Data
@Suppress("DuplicatedCode")
suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> handlePostResponse(response: HttpResponse, context: CoroutineContext): Data<*> = when (response.status) {
    HttpStatusCode.OK -> Coroutines.with(context) {
        // The response body must be a JSON array of at least five elements; a shorter array makes
        // the destructuring throw, and any extra elements are ignored.
        val (data0, data1, data2, data3, data4) = response.body<JsonArray>()

        val r0: O1 = json.decodeFromJsonElement(data0)
        val r1: O2 = json.decodeFromJsonElement(data1)
        val r2: O3 = json.decodeFromJsonElement(data2)
        val r3: O4 = json.decodeFromJsonElement(data3)
        val r4: O5 = json.decodeFromJsonElement(data4)
        Data.Success(APIResult5(r0, r1, r2, r3, r4))
    }
    // A 202 response carries the failure message as its plain text body.
    HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    // Reports the time between sending the request and receiving the response, in milliseconds.
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
