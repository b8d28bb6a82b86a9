/*
 * Parses a URI string and keeps only its host, or gives null when parsing fails.
 */
package love.yinlin.uri

import io.ktor.http.parseUrl

class Uri(val host: String) {
	companion object {
		fun parse(uri: String): Uri? = parseUrl(uri)?.let { Uri(it.host) }
	}
}
