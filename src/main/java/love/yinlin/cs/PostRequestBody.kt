/*
 * Reads an HTTP response body as a JSON array and turns its leading elements, by position, into
 * two to five reified types. Three helpers pass the values to a suspend block and return
 * Data.Success(Unit) once it finishes. The five-element helper wraps them in APIResult5 instead.
 * Extra elements are ignored, and an array that is too short throws before any block runs.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import love.yinlin.data.Data
import love.yinlin.extension.to
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.extension.json

@PublishedApi
internal suspend inline fun <reified O1, reified O2> HttpResponse.decodeBody(
    noinline block: suspend (O1, O2) -> Unit
): Data<Unit> {
    val jsonArray = body<JsonArray>()
    val o1 = jsonArray[0]
    val o2 = jsonArray[1]
    // Both conversions finish before block is called, so a failed conversion skips the block.
    block(o1.to<O1>(), o2.to<O2>())
    return Data.Success(Unit)
}

// The body is a JSON array whose first three elements are decoded as the block's arguments.
suspend inline fun <reified O1, reified O2, reified O3> HttpResponse.decodePostResponseBody(
    block: suspend (O1, O2, O3) -> Unit
): Data<Unit> {
    val array = body<JsonArray>()
    // A mismatch in an earlier element throws before later elements are indexed.
    val first = json.decodeFromJsonElement<O1>(array[0])
    val second = json.decodeFromJsonElement<O2>(array[1])
    val third = json.decodeFromJsonElement<O3>(array[2])
    block(first, second, third)
    return Data.Success(Unit)
}

/**
 * The declared Data.Success<Unit> return type lets callers skip checking for failure.
 */
internal suspend inline fun <reified O1, reified O2, reified O3, reified O4> readPostBody40(
    response: HttpResponse,
    noinline block: suspend (O1, O2, O3, O4) -> Unit
): Data.Success<Unit> {
    val array = response.body<JsonArray>()
    // All four elements are indexed before decoding, so a short array throws
    // IndexOutOfBoundsException first.
    val o1 = array[0]
    val o2 = array[1]
    val o3 = array[2]
    val o4 = array[3]
    block(
        json.decodeFromJsonElement<O1>(o1),
        json.decodeFromJsonElement<O2>(o2),
        json.decodeFromJsonElement<O3>(o3),
        json.decodeFromJsonElement<O4>(o4)
    )
    return Data.Success(Unit)
}

internal suspend inline fun <reified O1, reified O2, reified O3, reified O4, reified O5> postRequestBody(
	response: HttpResponse
): Data<APIResult5<O1, O2, O3, O4, O5>> {
	val data = response.body<JsonArray>()

	// Each of the first five array elements is decoded into its own type
	val ret = APIResult5(
		json.decodeFromJsonElement<O1>(data[0]),
		json.decodeFromJsonElement<O2>(data[1]),
		json.decodeFromJsonElement<O3>(data[2]),
		json.decodeFromJsonElement<O4>(data[3]),
		json.decodeFromJsonElement<O5>(data[4])
	)

	// For example, [1,"a",true,null,2] with Int, String, Boolean, String?, Int yields
	// APIResult5(1,"a",true,null,2).
	return Data.Success(ret)
}
