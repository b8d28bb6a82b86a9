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

@PublishedApi
internal suspend inline fun <reified O1, reified O2, reified O3> HttpResponse.internalRequestReturn(context: CoroutineContext): Data<APIResult3<O1, O2, O3>> =
    when (this.status) {
        HttpStatusCode.OK -> Coroutines.with(context) {
            // A successful body is a JSON array holding the three results in order
            val array = body<JsonArray>()
            // Elements past index 2 are ignored, but an array shorter than three throws rather
            // than returning Failure.
            val o1 = json.decodeFromJsonElement<O1>(array[0])
            val o2 = json.decodeFromJsonElement<O2>(array[1])
            val o3 = json.decodeFromJsonElement<O3>(array[2])
            Data.Success(APIResult3(o1, o2, o3))
        }
        // HTTP 202 marks a handled failure; the response body text becomes the error message.
        HttpStatusCode.Accepted -> Data.Failure(FailureException(bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        // Both timeout statuses report the time between the request and response timestamps.
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
            RequestTimeoutException(responseTime.timestamp - requestTime.timestamp)
        )
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }
