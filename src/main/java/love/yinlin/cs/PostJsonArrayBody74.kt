/*
 * Sets the request body to an array that makeArray builds from an empty builder block.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import love.yinlin.extension.makeArray

internal object PostJsonArrayBody74 : (HttpRequestBuilder) -> Unit {
    override operator fun invoke(builder: HttpRequestBuilder) {
        builder.setBody(makeArray { })
    }
}
