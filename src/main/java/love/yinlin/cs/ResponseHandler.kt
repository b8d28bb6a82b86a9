package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsBytes
import io.ktor.http.Cookie
import io.ktor.http.Headers
import io.ktor.http.HttpStatusCode
import io.ktor.http.setCookie
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.serializer
import love.yinlin.extension.json
import kotlin.coroutines.CoroutineContext

internal suspend inline fun <reified Body : Any> handleResponse(
    response: HttpResponse,
    context: CoroutineContext,
    noinline onResponse: suspend (Body) -> Any
): Any = run {
    val headers: Headers
    val cookies: List<Cookie>
    val data: ByteArray
    if (response.status == HttpStatusCode.Accepted) { // 响应体前 8 字节为 cookies JSON 的长度，随后是 cookies JSON 与实际数据
        val rawContent = response.bodyAsBytes()
        // The prefix is 8 bytes of decimal text: "00000042" gives 42, so the cookie JSON spans
        // bytes 8 to 49 and the data starts at 50. A body shorter than 8 bytes, or a prefix that
        // is not a number, throws.
        val rawCookiesLength = rawContent.copyOfRange(0, 8).decodeToString().toInt()
        val cookiesJson = rawContent.copyOfRange(8, 8 + rawCookiesLength).decodeToString()
        val rawCookies = json.decodeFromString(MapSerializer(String.serializer(), String.serializer()), cookiesJson)
        data = rawContent.copyOfRange(8 + rawCookiesLength, rawContent.size)
        // These cookies carry only a name and a value, with no attributes.
        cookies = rawCookies.map { (key, value) -> Cookie(key, value) }
        headers = response.headers
    }
    else {
        headers = response.headers
        cookies = response.setCookie()
        data = response.bodyAsBytes()
    }
    // Decoding the body runs inside the given context, together with onResponse.
    withContext(context) { onResponse(ResponseScopeImpl(headers, cookies, data, json.serializersModule.serializer<Body>()).body) }
}
