package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import love.yinlin.extension.makeArray

/**
 * Sets an empty JSON array as the body. Each invocation builds its own JsonArray through
 * JsonArrayScope before attaching it.
 */
internal object PostJsonArrayBody56 : (HttpRequestBuilder) -> Unit {
    override operator fun invoke(builder: HttpRequestBuilder) {
        builder.setBody(makeArray { })
    }
}
