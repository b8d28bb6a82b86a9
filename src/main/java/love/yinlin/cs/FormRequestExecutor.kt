/*
 * Sends a POST request prepared by NetClient and passes the response to a new FormResponseHandler
 * built from the stored context and block, returning that handler's Data<Unit> result.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.statement.HttpStatement
import io.ktor.http.HttpMethod
import kotlinx.coroutines.CoroutineScope
import love.yinlin.data.Data
import kotlin.coroutines.CoroutineContext

class FormRequestExecutor(
	private val uploadFile: Boolean,
	private val url: String,
	private val builder: HttpRequestBuilder.() -> Unit,
	private val context: CoroutineContext,
	private val block: Function5<*, *, *, *, *, *>
) {
	suspend operator fun invoke(scope: CoroutineScope): Data<Unit> {
		val statement: HttpStatement = NetClient.internalPrepareStatement(
			method = HttpMethod.Post,
			uploadFile = uploadFile,
			url = url,
			builder = builder
		)
		// The handler runs inside execute, so it reads the response while Ktor still holds it
		// open.
		return statement.execute { response -> FormResponseHandler(context, block)(response) }
	}
}
