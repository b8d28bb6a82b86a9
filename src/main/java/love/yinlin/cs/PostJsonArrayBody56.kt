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
 * Same body setter as the other variants. Each invocation builds its own JsonArray through
 * JsonArrayScope before attaching it.
 */
internal object PostJsonArrayBody56 : Function1<HttpRequestBuilder, Unit> {
    override operator fun invoke(builder: HttpRequestBuilder) {
        var body: Any?
        val requestJsonBody = buildJsonArray { JsonArrayScope(this) }
        body = requestJsonBody
        if (body == null) {
            builder.body = NullBody
            builder.bodyType = TypeInfo(JsonArray::class, try { typeOf<JsonArray>() } catch (e: Throwable) { null })
        } else       if (body is OutgoingContent) {
            builder.body = body
            // OutgoingContent is already encoded, so it is sent as-is and carries no type
            // information.
            builder.bodyType = null
        } else {
            builder.body = body
            builder.bodyType = TypeInfo(JsonArray::class, try { typeOf<JsonArray>() } catch (e: Throwable) { null })
        }
    }
}
