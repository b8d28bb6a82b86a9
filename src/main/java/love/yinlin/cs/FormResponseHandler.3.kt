package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlin.coroutines.CoroutineContext
import kotlinx.serialization.DeserializationStrategy
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data

class FormResponseHandler<T : Any>(
	private val context: CoroutineContext,
	private val block: suspend (T) -> Unit,
	private val deserializer: DeserializationStrategy<T>,
) : suspend (HttpResponse) -> Data<Unit> {
	override suspend fun invoke(response: HttpResponse): Data<Unit> {
		return when (response.status) {
			// Only 200 decodes the body and runs block, inside the given context.
			HttpStatusCode.OK -> Coroutines.with(context, FormBodyBlock(response, block, deserializer))
			// 202 Accepted counts as a failure whose message is the response body text.
			HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
			HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
			// Timeout failures carry the elapsed time between the request and response timestamps.
			HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
				RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)
			)
			else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
		}
	}
}
