/*
 * Sends a POST request built by the caller, then decodes the JSON array in the response, by
 * position, into O1 to O4 and passes them to block. The statement is prepared first and then
 * executed, and the response handling's result becomes the returned Data<Unit>.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpResponse
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

internal suspend inline fun <reified O1, reified O2, reified O3, reified O4> formRequestCallback25(
	uploadFile: Boolean,
	url: String,
	noinline builder: HttpRequestBuilder.() -> Unit,
	context: CoroutineContext,
	crossinline block: suspend (O1, O2, O3, O4) -> Unit
): Data<Unit> {
	// 先准备 HttpStatement，再执行并在指定上下文中解析响应
	val httpStatement = NetClient.internalPrepareStatement(
		HttpMethod.Post,
		uploadFile,
		url,
		builder
	)
	return httpStatement.execute { response: HttpResponse ->
		// Only a 200 is decoded, on the given context; other statuses become failures.
		handleCallbackResponse(response, context) {
			// The body must be a JSON array with at least four elements; a shorter array throws on
			// indexing, and any extra elements are ignored.
			val array = response.body<JsonArray>()
			val o1 = json.decodeFromJsonElement<O1>(array[0])
			val o2 = json.decodeFromJsonElement<O2>(array[1])
			val o3 = json.decodeFromJsonElement<O3>(array[2])
			val o4 = json.decodeFromJsonElement<O4>(array[3])
			block(o1, o2, o3, o4)
		}
	}
}
