package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import love.yinlin.data.Data

/**
 * Never reads the response; every 200 reply counts as success.
 */
fun formResponseSuccess(res: HttpResponse): Data<Unit> = Data.Success(Unit)
