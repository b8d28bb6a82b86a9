/*
 * Builds the success value for a 200 form response; every variant returns Data.Success(Unit)
 * without reading the response.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.CoroutineScope
import love.yinlin.data.Data

internal class FormResponseSuccess(private val response: HttpResponse) {
    suspend operator fun invoke(scope: CoroutineScope) = Data.Success(Unit)
}

fun formResponseSuccess(): Data.Success<Unit> {
    return Data.Success(Unit)
}

fun formResponseSuccess(res: HttpResponse): Data<Unit> = Data.Success(Unit)
