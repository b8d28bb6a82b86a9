/*
 * Returns Data.Success(Unit) whatever response it was constructed with.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import love.yinlin.data.Data

class SuccessBlock2(private val response: HttpResponse) {
	suspend fun execute(): Data.Success<Unit> {
		return Data.Success(Unit)
	}
}
