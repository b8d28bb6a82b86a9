package love.yinlin.cs

import io.ktor.client.request.HttpRequestBuilder
import io.ktor.http.content.NullBody
import io.ktor.http.content.OutgoingContent
import io.ktor.util.reflect.TypeInfo
import kotlin.reflect.typeOf
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.buildJsonArray
import love.yinlin.extension.JsonArrayScope

/**
 * Sets a JSON array as the POST body. The array is built anew on each call, so requests never
 * share an instance.
 */
internal object PostJsonArrayBody38 : Function1<HttpRequestBuilder, Unit> {
    override operator fun invoke(builder: HttpRequestBuilder) {
        var body: Any?
        val requestJsonBody = buildJsonArray { JsonArrayScope(this) }
        body = requestJsonBody
        if (body == null) {
            builder.body = NullBody
            builder.bodyType = TypeInfo(JsonArray::class, try { typeOf<JsonArray>() } catch (e: Throwable) { null })
        } else       if (body is OutgoingContent) {
            builder.body = body
            builder.bodyType = null
        } else {
            builder.body = body
            // If typeOf throws, the TypeInfo keeps only the JsonArray class, so the body still has
            // a type for serialization.
            builder.bodyType = TypeInfo(JsonArray::class, try { typeOf<JsonArray>() } catch (e: Throwable) { null })
        }
    }
}
