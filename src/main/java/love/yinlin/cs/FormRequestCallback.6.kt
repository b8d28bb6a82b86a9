package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import love.yinlin.data.Data

/**
 * Always sends a POST; uploadFile only changes how the statement is prepared, and the response is
 * handled by formResponseCallback.
 */
internal suspend inline fun CoroutineScope.formRequestCallback(
/*
1. 任务1: CoroutineScope: 执行网络操作
2. 任务2: CoroutineScope: 分析服务器返回数据并返回解析后的数据
*/
	uploadFile: Boolean, url: String,
	crossinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext,
	crossinline block: (Int, String, String, String, String, String?) -> Unit,
): Data<Unit> = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute(formResponseCallback(context, block))
