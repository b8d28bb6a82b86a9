/*
 * Always yields Data.Success holding Unit, without reading the stored response or using the scope;
 * NullResponseBlock runs it for status 200.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import kotlinx.coroutines.CoroutineScope
import love.yinlin.data.Data

internal class NullSuccessBlock internal constructor(private val response: HttpResponse) : suspend (CoroutineScope) -> Data.Success<Unit> {
    override suspend operator fun invoke(scope: CoroutineScope): Data.Success<Unit> {
        return Data.Success(value = Unit)
    }
}
