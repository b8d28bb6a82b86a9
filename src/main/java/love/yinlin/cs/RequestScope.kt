package love.yinlin.cs

import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpMethod

/**
 * Sealed, so only this module and package can implement it.
 */
sealed interface RequestScope {
	var method: HttpMethod
	var url: String
	var data: ByteArray
	var form: Map<String, String>

	fun headers(block: HeadersBuilder.() -> Unit)
}
