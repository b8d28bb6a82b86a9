package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import love.yinlin.data.Data

/**
 * Ignores the response entirely and always succeeds with Unit.
 */
private fun requestNullResponse(response: HttpResponse) = Data.Success(Unit)
