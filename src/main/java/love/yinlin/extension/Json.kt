/*
 * Shares one default Json instance for encoding and decoding. makeArray builds a JsonArray through
 * JsonArrayScope, and to decodes an element into a reified type.
 */
package love.yinlin.extension

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.decodeFromJsonElement

val json: Json = Json

class JsonArrayScope(val builder: JsonArrayBuilder)

inline fun makeArray(block: JsonArrayScope.() -> Unit): JsonArray = buildJsonArray { JsonArrayScope(this).block() }

inline fun <reified T> JsonElement.to(): T = json.decodeFromJsonElement(this)
