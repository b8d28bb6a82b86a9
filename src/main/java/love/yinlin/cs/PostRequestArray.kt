/*
 * Decodes the first three elements of the response's JSON array into the caller's reified types,
 * hands them to a suspending block, and returns success.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

/**
 * HTTP POST 通用逻辑（数组类型）
 */
internal suspend inline fun <reified O1, reified O2, reified O3> handlePostArray(response: HttpResponse, block: suspend (O1, O2, O3) -> Unit): Data<Unit> {
	// Destructuring throws IndexOutOfBoundsException if the array has fewer than three elements;
	// any extra elements are ignored.
	val (o1, o2, o3) = response.body<JsonArray>()
	// All three decodes run before the block, so a decoding failure throws without calling it.
	block(json.decodeFromJsonElement(o1), json.decodeFromJsonElement(o2), json.decodeFromJsonElement(o3))
	return Data.Success(Unit)
}
