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
 * JSON array body setter. The array comes from JsonArrayScope, and the body and bodyType are
 * always set together.
 */
internal object PostJsonArrayBody92 : Function1<HttpRequestBuilder, Unit> {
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
            // bodyType must match body. Setting one without the other would leave the client
            // serializing with the wrong type.
            builder.bodyType = TypeInfo(JsonArray::class, try { typeOf<JsonArray>() } catch (e: Throwable) { null })
        }
    }
}
