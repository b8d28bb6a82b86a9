/*
 * Reads the response body as a JSON array and decodes its first two elements into O1 and O2, using
 * serializers found from type1 and type2, then calls block with both values.
 */
package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.serializer
import love.yinlin.data.Data
import love.yinlin.extension.json
import kotlin.reflect.KType

internal class FormRequestInlined15Body<O1, O2>(
    private val response: HttpResponse,
    private val type1: KType,
    private val type2: KType,
    private val block: suspend (O1, O2) -> Unit
) {
    @OptIn(ExperimentalSerializationApi::class)
    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke(): Data.Success<Unit> {
        // Element 0 becomes O1 and element 1 becomes O2, and any further elements are ignored; an
        // array with fewer than two elements makes the index lookup throw.
        val array = response.body<JsonArray>()
        // Serializers for O1 and O2 are looked up in the json module from the given types
        val o1 = json.decodeFromJsonElement(json.serializersModule.serializer(type1), array[0]) as O1
        val o2 = json.decodeFromJsonElement(json.serializersModule.serializer(type2), array[1]) as O2
        block(o1, o2)
        // Success is returned only after block completes, so its effects have already happened.
        return Data.Success(Unit)
    }
}
