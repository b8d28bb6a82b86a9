package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import love.yinlin.extension.json

/**
 * Posts the form and maps the status code to a result; only OK yields success, and any unlisted
 * status becomes a generic failure.
 */
private suspend inline fun <reified O1, reified O2> internalFormReturnNull(uploadFile: Boolean, url: String, noinline builder: HttpRequestBuilder.() -> Unit, context: CoroutineContext): Data<APIResult2<O1, O2>> = NetClient.internalPrepareStatement(
    method = HttpMethod.Post, uploadFile = uploadFile, url = url, builder = builder
).execute { response ->
    when (response.status) {
        // Reading and decoding the body run in the given context.
        HttpStatusCode.OK -> Coroutines.with(context) {
            // The body is a two-element JSON array holding both results
            val array: JsonArray = response.body()
            Data.Success(APIResult2(json.decodeFromJsonElement<O1>(array[0]), json.decodeFromJsonElement<O2>(array[1])))
        }
        // Accepted carries the failure message as the plain-text body.
        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        // Reports the elapsed milliseconds between request and response.
        HttpStatusCode.GatewayTimeout, HttpStatusCode.RequestTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
}
