package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.FormPart

/**
 * A path of the API server, relative to ClientEngine.baseUrl.
 */
open class APIRes(private val path: String) {
	override fun toString(): String = path
}

/**
 * A WebSocket endpoint of the API server.
 */
open class Sockets(val path: String)

interface CSRoute

object Route {
	object Common : CSRoute
}

class APIFormScope {
	val formParts = mutableListOf<FormPart<*>>()
}

typealias ServerData = Any

typealias Message = Any

typealias RequestAction = RequestScope.() -> Unit

typealias ResponseAction = suspend (String) -> Any?

typealias CommonRequestBuilder = HttpRequestBuilder
