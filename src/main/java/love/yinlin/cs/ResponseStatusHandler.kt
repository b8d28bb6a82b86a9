package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.withContext
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

/**
 * 对网络请求状态码 [HttpResponse.status] 进行分类处理, 将执行结果抽象为 [Data] 类型
 * 可能结果:
 * - 2xx [HttpStatusCode.OK]: 在 [context] 中解析响应内容, 返回结果转 [Data.Success]<[APIResult5]<[O1], [O2], [O3], [O4], [O5]>>
 * - 2xx [HttpStatusCode.Accepted]: 响应文本转 [Data.Failure]<[FailureException]>
 * - 401 [HttpStatusCode.Unauthorized]: 无权限错误, 返回 [Data.Failure]<[UnauthorizedException]>
 * - 408 [HttpStatusCode.RequestTimeout] / 504 [HttpStatusCode.GatewayTimeout]: 超时错误, 返回 [Data.Failure]<[RequestTimeoutException]>
 * - 其他: 异常错误, 返回 [Data.Failure]<[IllegalArgumentException]>
 *
 * @param response 服务器响应结果
 * @param context 解析响应内容所用的上下文
 */
@PublishedApi
internal suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> handleResponseStatus(
    response: HttpResponse,
    context: CoroutineContext,
) : Data<*> = when(response.status) {
    // Only 200 reaches the parser, and decoding runs in the given context. Any other 2xx, such as
    // 201, falls through to the unknown-error branch.
    HttpStatusCode.OK -> withContext(context) {
        parseResponseArray<O1, O2, O3, O4, O5>(response)
    }
    // For 202 the whole body text becomes the failure message.
    HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
    HttpStatusCode.Unauthorized -> Data.Failure(UnauthorizedException("Unauthorized: \u767b\u5f55\u9a8c\u8bc1\u5df2\u8fc7\u671f"))
    // Elapsed time is the response timestamp minus the request timestamp, e.g. 1500 - 1000 = 500.
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
    else -> Data.Failure(IllegalArgumentException("Unknown Error: \u672a\u77e5\u9519\u8bef"))
}

@PublishedApi
internal suspend inline fun <reified O1, reified O2, reified O3> handleResponse43(
	response: HttpResponse,
	context: CoroutineContext
): Data<APIResult3<O1, O2, O3>> {
	when (response.status) {
		HttpStatusCode.OK -> {
			// Only the success body is decoded on the supplied context; failure branches stay
			// on the caller's.
			return withContext(context) {
				parseArrayResponse<O1, O2, O3>(response)
			}
	}

		// Execute Error Status Code 202
		HttpStatusCode.Accepted -> {
			return Data.Failure(FailureException(response.bodyAsText()))
		}

		// Logic Error Status Code 401
		HttpStatusCode.Unauthorized -> {
			return Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
		}

		// Message Error Status Code 408 or 504
		HttpStatusCode.RequestTimeout,
		HttpStatusCode.GatewayTimeout -> {
			// Elapsed milliseconds between sending the request and receiving the response.
			return Data.Failure(RequestTimeoutException(response.responseTime.timestamp - response.requestTime.timestamp))
		}

		// Unknown Error
		else -> {
			// Any other status, including other 2xx codes, lands here.
			return Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
		}
	}
}
