package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsBytes
import io.ktor.http.Cookie
import io.ktor.http.Headers
import io.ktor.http.HttpStatusCode
import io.ktor.http.setCookie
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import love.yinlin.extension.json

class ResponseHandler(private val context: CoroutineContext, private val onResponse: suspend ResponseScope.() -> Any?) : suspend (HttpResponse) -> Any? {
    override suspend operator fun invoke(response: HttpResponse): Any? {
        val responseHeaders: Headers
        val responseCookies: List<Cookie>
        val responseData: ByteArray
        if (response.status == HttpStatusCode.Accepted) {
            // Packed body: 8-char cookie-JSON length, the cookie JSON, then the actual data
            val rawContent = response.bodyAsBytes()
            // The length is decimal text, e.g. "00000012" puts the cookie JSON in bytes 8 to 19
            // and the data from byte 20. Non-digit text throws NumberFormatException, and a body
            // shorter than stated throws on copyOfRange.
            val rawCookiesLength = rawContent.copyOfRange(0, 8).decodeToString().toInt()
            val rawCookiesText = rawContent.copyOfRange(8, 8 + rawCookiesLength).decodeToString()
            val rawCookies = json.decodeFromString<Map<String, String>>(rawCookiesText)
            responseData = rawContent.copyOfRange(8 + rawCookiesLength, rawContent.size)
            responseHeaders = response.headers
            // Only names and values arrive here; packed cookies carry no other attributes.
            responseCookies = rawCookies.map { (key, value) -> Cookie(key, value) }
        }
        else {
            responseHeaders = response.headers
            responseCookies = response.setCookie()
            responseData = response.bodyAsBytes()
        }
        // The body is already read in the caller's context; only the callback runs in the supplied
        // one.
        return withContext(context) {
            onResponse(object : ResponseScope {
                override val headers: Headers = responseHeaders
                override val cookies: List<Cookie> = responseCookies
                // Decoded again on every access; nothing is cached.
                override val body: Any?
                    get() {
                        val text = responseData.decodeToString()
                        return json.decodeFromString(text)
                    }
                override val bodyString: String
                    get() = responseData.decodeToString()
                override val bodyBytes: ByteArray = responseData
            })
        }
    }
}
