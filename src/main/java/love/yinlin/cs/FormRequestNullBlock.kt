/*
 * Posts a request via NetClient and maps the response status to a Data result; a success body must
 * be a JSON array whose first element is decoded into APIResult1.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import love.yinlin.extension.json

internal suspend fun formRequestNullBlock(
	uploadFile: Boolean,
	url: String,
	builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext
): APIResult {
	return NetClient.internalPrepareStatement(
		method = HttpMethod.Post,
		uploadFile = uploadFile,
		url = url,
		builder = builder
	).execute { response ->
		when (response.status) {
			HttpStatusCode.OK -> {
				// Reading and decoding the body both run in the given context
				Coroutines.with(context) {
					val array = response.body<JsonArray>()
					// Elements after the first are ignored; an empty array throws from the index
					// instead of yielding a Failure.
					Data.Success(APIResult1(json.decodeFromJsonElement(array[0])))
				}
			}

			HttpStatusCode.Accepted -> {
				// A 202 status counts as a failure, carrying the raw body text as its message.
				Data.Failure(FailureException(response.bodyAsText()))
			}

			HttpStatusCode.Unauthorized -> {
				Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
			}

			HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
				// Elapsed milliseconds between request and response, e.g. sent at 1000 and
				// answered at 4000 gives 3000.
				Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
			}

			else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
		}
	}
}
