/*
 * Parameter callback that appends every value under each key of the map to the request parameters.
 */
package love.yinlin.cs

import io.ktor.http.ParametersBuilder
import io.ktor.util.appendAll

internal class ParameterAppender(private val value: Map<String, Iterable<String>>) :
	(ParametersBuilder) -> Unit {
	override fun invoke(parameters: ParametersBuilder) {
		parameters.appendAll(value)
	}
}
