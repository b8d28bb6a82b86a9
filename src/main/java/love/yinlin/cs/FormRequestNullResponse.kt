/*
 * Turns a Ktor HTTP response into a Data result: a 200 is parsed on the caller's coroutine
 * context, while 202, 401 and the two timeout statuses become typed failures and any other status
 * becomes a generic one. The status mapping appears twice, once as a function and once as a
 * receiver extension. A separate helper decodes a four-element JSON array by position.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import love.yinlin.data.Data
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import love.yinlin.coroutines.Coroutines
import kotlin.coroutines.CoroutineContext
import io.ktor.client.call.body
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.extension.json

private fun requestNullResponse(response: HttpResponse) = Data.Success(Unit)

@PublishedApi internal suspend inline fun <reified O1, reified O2, reified O3> handleFormResponse(
    response: HttpResponse,
    context: CoroutineContext
): Data<APIResult3<O1, O2, O3>> =
    when (response.status) {
        // Only the OK branch decodes the body, and it does so inside Coroutines.with(context), so
        // the caller chooses where that work runs.
        HttpStatusCode.OK -> Coroutines.with(context) { parseApiResult<O1, O2, O3>(response) }
        // A 202 carries the server's error message as plain text, which becomes the failure's
        // message.
        HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
        HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
        HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
            // The elapsed time is the response timestamp minus the request timestamp; for example,
            // 1000 and 1350 give 350.
            val requestTime = response.requestTime.timestamp
            val responseTime = response.responseTime.timestamp
            Data.Failure(RequestTimeoutException(responseTime - requestTime))
        }
        else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
    }

public suspend inline fun <reified O1, reified O2, reified O3, reified O4> formRequestNullResponse(
	response: HttpResponse
): Data<APIResult4<O1, O2, O3, O4>> =
	response.body<JsonArray>().let {
		// Elements are matched by position, index 0 to O1 through index 3 to O4. Extra elements
		// are ignored, and an array shorter than four throws instead of returning a Failure.
		Data.Success(APIResult4(
			json.decodeFromJsonElement<O1>(it[0]),
			json.decodeFromJsonElement<O2>(it[1]),
			json.decodeFromJsonElement<O3>(it[2]),
			json.decodeFromJsonElement<O4>(it[3]),
		))
	}

/**
 * Same status mapping as handleFormResponse, but read from the receiver and with one result type
 * parsed by parseFormBody.
 */
suspend inline fun <reified O1> HttpResponse.parseFormResponse(context: CoroutineContext) = when (status) {
	HttpStatusCode.OK -> Coroutines.with(context) { parseFormBody<O1>() }
	HttpStatusCode.Accepted -> Data.Failure(
		FailureException(bodyAsText())
	)
	HttpStatusCode.Unauthorized -> Data.Failure(
		UnauthorizedException("Unauthorized: 登录验证已过期")
	)
	HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
		RequestTimeoutException(responseTime.timestamp - requestTime.timestamp)
	)
	else -> Data.Failure(
		IllegalArgumentException("Unknown Error: 未知错误")
	)
}
