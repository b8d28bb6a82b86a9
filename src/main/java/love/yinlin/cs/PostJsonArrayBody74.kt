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
 * Attaches a freshly built JSON array as the request body. Its type is recorded so the client can
 * pick a serializer.
 */
internal object PostJsonArrayBody74 : Function1<HttpRequestBuilder, Unit> {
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
            // A failed typeOf lookup leaves the Kotlin type null while still naming JsonArray as
            // the class.
            builder.bodyType = TypeInfo(JsonArray::class, try { typeOf<JsonArray>() } catch (e: Throwable) { null })
        }
    }
}
