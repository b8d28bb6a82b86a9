package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import love.yinlin.extension.json

private suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> handleResponse(
    response: HttpResponse,
    context: CoroutineContext,
): Data<APIResult5<O1?, O2?, O3?, O4?, O5?>> = when (response.status) {
    HttpStatusCode.OK -> with(Coroutines) {
        // The body is read and decoded on the supplied context.
        withContext(context) {
            // The body is a JSON array whose elements are the five results in order
            Data.Success(response.body<JsonArray>().let {
                // An array shorter than five elements throws on indexing, and a JSON null element
                // decodes to null.
                APIResult5(
                    o1 = json.decodeFromJsonElement<O1?>(it[0]),
                    o2 = json.decodeFromJsonElement<O2?>(it[1]),
                    o3 = json.decodeFromJsonElement<O3?>(it[2]),
                    o4 = json.decodeFromJsonElement<O4?>(it[3]),
                    o5 = json.decodeFromJsonElement<O5?>(it[4])
                )
            })
        }
    }
    // A 202 status reports a failure whose message is the plain-text body.
    HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    // Passes the elapsed round trip in milliseconds: a request stamped 1000 with a response
    // stamped 4000 gives 3000.
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
