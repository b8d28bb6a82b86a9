package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import love.yinlin.coroutines.Coroutines
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

class FormResponseHandler(private val context: CoroutineContext, private val block: Function5<*, *, *, *, *, *>) {
	suspend operator fun invoke(response: HttpResponse): Data<Unit> {
		return when (response.status) {
			HttpStatusCode.OK -> {
				// Only 200 runs block, switched onto context; every other status becomes a failure
				// without calling it.
				Coroutines.with(context) { FormResponseBlock(response, block).invoke(this) }
			}
			HttpStatusCode.Accepted -> {
				// The response body carries the server's failure message
				val msg: String = response.bodyAsText()
				Data.Failure(FailureException(msg))
			}
			HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
			// Elapsed milliseconds between request and response, e.g. sent at 1000, answered at
			// 4000 gives 3000.
			HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(
				RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp)
			)
			else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
		}
	}
}
