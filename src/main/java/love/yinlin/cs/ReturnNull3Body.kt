/*
 * Ignores the response content and always reports success with Unit.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import love.yinlin.data.Data

internal suspend inline fun returnNull3Body(
    response: HttpResponse
): Data<Unit> = Data.Success(Unit)
