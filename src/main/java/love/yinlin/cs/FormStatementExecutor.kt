package love.yinlin.cs

import io.ktor.http.HttpMethod
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.DeserializationStrategy
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

class FormStatementExecutor<T : Any> (
	private val uploadFile: Boolean,
	private val url: String,
	private val builder: NetClient.HttpBuilder,
	private val context: CoroutineContext,
    private val block: suspend (T) -> Unit,
	private val deserializer: DeserializationStrategy<T>,
) : suspend (CoroutineScope) -> Data<Unit> {
	override suspend fun invoke(scope: CoroutineScope): Data<Unit> {
		// Always sends a POST; uploadFile passes through to the prepared statement, and the
		// response goes to FormResponseHandler40 with this context.
		return NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder).execute(
			FormResponseHandler40(context, block, deserializer)
		)
	}
}
