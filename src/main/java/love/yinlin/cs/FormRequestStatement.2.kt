package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

/**
 * Sends a POST form request; uploadFile goes to NetClient, and a 200 body is decoded in context.
 */
class FormRequestStatement(
	val uploadFile: Boolean,
	val url: String,
	val builder: HttpRequestBuilder.() -> Unit,
	val context: CoroutineContext
) {
	/**
	 * 执行表单请求并解析双泛型结果
	 */
	suspend inline fun <reified O1, reified O2> invoke(): Data<APIResult2<O1, O2>> {
		// 准备 statement
		val statement = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
		// 执行
		return statement.execute { response ->
			FormResponseHandler(response, context).invoke<O1, O2>()
		}
	}
}
