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

// Maps the response status to a result; on OK the body is a JSON array of five elements decoded in the given context
inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> handleResponse(
    context: CoroutineContext
): suspend (HttpResponse) -> Data<APIResult5<O1, O2, O3, O4, O5>> = { response ->
    when (response.status) {
        HttpStatusCode.OK -> Coroutines.with(context) {
            // An array shorter than five elements throws IndexOutOfBoundsException; extra elements
            // are ignored.
            response.body<JsonArray>().let {
                Data.Success(
                    APIResult5(
                        o1 = json.decodeFromJsonElement<O1>(it[0]),
                        o2 = json.decodeFromJsonElement<O2>(it[1]),
                        o3 = json.decodeFromJsonElement<O3>(it[2]),
                        o4 = json.decodeFromJsonElement<O4>(it[3]),
                        o5 = json.decodeFromJsonElement<O5>(it[4])
                    )
                )
            }
        }
        // A 202 carries a failure message as plain text, so it maps to Failure rather than
        // success.
        HttpStatusCode.Accepted -> {
            val text = response.bodyAsText()
            Data.Failure(FailureException(text))
        }
        // A 401 gets its own exception type, apart from other failures.
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        // Elapsed time in milliseconds between sending and receiving, e.g. timestamps 1000 and
        // 2500 give 1500.
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout ->
            Data.Failure(RequestTimeoutException((response.responseTime.timestamp - response.requestTime.timestamp)))
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
