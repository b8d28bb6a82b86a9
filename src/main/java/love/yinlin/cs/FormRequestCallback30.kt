package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.HttpMethod
import kotlin.coroutines.CoroutineContext
import love.yinlin.data.Data

internal suspend inline fun <reified T1, reified T2, reified T3, reified T4, reified T5> formRequestCallback30(
    uploadFile: Boolean,
    url: String,
    noinline builder: HttpRequestBuilder.() -> Unit,
    context: CoroutineContext,
    noinline block: suspend (T1, T2, T3, T4, T5) -> Unit
): Data<Unit> {
    // Always a POST. uploadFile and builder go unchanged to NetClient.internalPrepareStatement,
    // and internalFormCallback42 interprets the response.
    val statement = NetClient.internalPrepareStatement(HttpMethod.Post, uploadFile, url, builder)
    return statement.execute {
        internalFormCallback42(context, block)(it)
    }
}
