package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import love.yinlin.data.Data
import love.yinlin.extension.to

internal suspend inline fun <reified T> postRequestBody8(
	response: HttpResponse,
	noinline block: suspend (data: T) -> Unit
): Data.Success<Unit> {
	// Only the first array element is decoded; an empty array makes array[0] throw.
	val data = response.body<JsonArray>().let { array ->
		array[0].to<T>()
	}
	block(data)
	return Data.Success(Unit)
}
