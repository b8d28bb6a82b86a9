package love.yinlin.cs

import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpMethod

/**
 * Implemented by this package's request builders, including anonymous ones.
 */
interface RequestScope {
	var method: HttpMethod
	var url: String
	var data: ByteArray
	var form: Map<String, String>

	fun headers(block: HeadersBuilder.() -> Unit)
}
