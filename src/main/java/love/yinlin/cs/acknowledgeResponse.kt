/*
 * Returns success for any response without reading its status or body.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import love.yinlin.data.Data

internal suspend fun acknowledgeResponse(response: HttpResponse): Data<Unit> = Data.Success(Unit)
