/*
 * Attaches a body built by makeArray with an empty block, written as an explicit Function1.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import love.yinlin.extension.makeArray

internal object PostJsonArrayBody92 : Function1<HttpRequestBuilder, Unit> {
    override operator fun invoke(builder: HttpRequestBuilder) {
        builder.setBody(makeArray { })
    }
}
