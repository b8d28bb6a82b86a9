/*
 * Reads an HTTP response body as a JSON array and decodes its leading elements by position into
 * the reified types, returning them as an APIResult tuple wrapped in Data.Success.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.decodeFromJsonElement
import love.yinlin.data.Data
import love.yinlin.extension.json

internal suspend inline fun <reified T1, reified T2, reified T3, reified T4, reified T5> HttpResponse.parseResult5(): Data<APIResult5<T1, T2, T3, T4, T5>> {
    return body<JsonArray>().let {
        // Only indices zero to four are read, so extra elements are ignored and a shorter array
        // throws instead of giving a failed Data.
        val e1 = it[0]
        val e2 = it[1]
        val e3 = it[2]
        val e4 = it[3]
        val e5 = it[4]
        val v1 = json.decodeFromJsonElement<T1>(e1)
        val v2 = json.decodeFromJsonElement<T2>(e2)
        val v3 = json.decodeFromJsonElement<T3>(e3)
        val v4 = json.decodeFromJsonElement<T4>(e4)
        val v5 = json.decodeFromJsonElement<T5>(e5)
        Data.Success(APIResult5<T1, T2, T3, T4, T5>(v1, v2, v3, v4, v5))
    }
}

suspend inline fun <reified O1, reified O2> HttpResponse.parseFormResult(): Data<APIResult2<O1, O2>> {
    val array: JsonArray = body<JsonArray>()
    // A mismatch between an element and its type throws out of this function.
    val r1 = json.decodeFromJsonElement<O1>(array[0])
    val r2 = json.decodeFromJsonElement<O2>(array[1])
    return Data.Success(APIResult2(r1, r2))
}
