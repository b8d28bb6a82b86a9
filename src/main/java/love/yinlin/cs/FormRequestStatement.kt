/*
 * Sends form requests as POST, preparing a statement from the upload flag, URL and builder, then
 * parsing the response inside execute; the extension yields one typed result, the stored-parameter
 * class two.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data
import io.ktor.client.statement.HttpStatement

suspend inline fun <reified O1> NetClient.formRequestStatement(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext
) : Data<APIResult1<O1>> {
	val statement = internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
	// Parsing stays inside execute's block, since Ktor releases the response once that block
	// returns.
	return statement.execute { response ->
		handleFormResponse<O1>(response, context)
	}
}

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
			FormResponseHandler41(response, context).invoke<O1, O2>()
		}
	}
}
