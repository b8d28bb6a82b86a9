/*
 * Sets a request's body to multipart form data built from the parts collected in an APIFormScope.
 */
package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.setBody

internal class MultiPartBodySetter(private val scope: APIFormScope) : (HttpRequestBuilder) -> Unit {
	override fun invoke(internalRequest: HttpRequestBuilder) {
		// Parts are read at call time, so parts added to the scope before invoking are included.
		val content = MultiPartFormDataContent(formData(*scope.formParts.toTypedArray()))
		internalRequest.setBody(content)
	}
}
