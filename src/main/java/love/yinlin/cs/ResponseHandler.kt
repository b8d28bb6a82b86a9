/*
 * Turns a Ktor HttpResponse into headers, cookies and body bytes, then runs caller code on the
 * given coroutine context. A 202 Accepted response is treated as packed: its body holds a
 * cookie-JSON length, the cookie JSON and the payload, and the cookies come from that JSON rather
 * than from Set-Cookie headers. handleResponse hands the decoded typed body to its callback,
 * ResponseHandler passes the parts to a ResponseBlock, and ResponseHandler40 exposes them through
 * a ResponseScope. handleResponse41 maps status codes to Data results instead, and there Accepted
 * means a failure message.
 */
package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsBytes
import io.ktor.http.Cookie
import io.ktor.http.Headers
import io.ktor.http.HttpStatusCode
import io.ktor.http.setCookie
import kotlinx.coroutines.withContext
import kotlinx.serialization.serializer
import love.yinlin.extension.json
import kotlin.coroutines.CoroutineContext
import love.yinlin.coroutines.Coroutines
import kotlinx.serialization.decodeFromString
import io.ktor.client.statement.bodyAsText
import love.yinlin.data.Data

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
        // The 8 prefix bytes must be a decimal number in text form; for "00000012", the cookie
        // JSON is bytes 8 to 19 and the payload starts at byte 20. A body shorter than the prefix,
        // or one with a non-numeric prefix, throws.
        val rawCookiesLength = rawContent.copyOfRange(0, 8).decodeToString().toInt()
        val cookiesJson = rawContent.copyOfRange(8, 8 + rawCookiesLength).decodeToString()
        val rawCookies = json.decodeFromString<Map<String, String>>(cookiesJson)
        data = rawContent.copyOfRange(8 + rawCookiesLength, rawContent.size)
        // Only names and values are kept, so these cookies have no domain, path or expiry.
        cookies = rawCookies.map { (key, value) -> Cookie(key, value) }
        headers = response.headers
    }
    else {
        headers = response.headers
        cookies = response.setCookie()
        data = response.bodyAsBytes()
    }
    // The body is decoded from JSON inside context, before onResponse runs, so decoding errors
    // surface from this call.
    withContext(context) { onResponse(ResponseScopeImpl(headers, cookies, data, json.serializersModule.serializer<Body>()).body) }
}

/**
 * HTTP 响应处理结构完成器
 *
 * @param context 线程上下文
 * @param onResponse 正文处理函数
 */
internal class ResponseHandler(
	private val context: CoroutineContext,
	private val onResponse: suspend (ByteArray) -> Any?
): suspend (HttpResponse) -> Any? {
	override suspend operator fun invoke(response: HttpResponse): Any? {
		val (headers, cookies, data) = if (response.status == HttpStatusCode.Accepted) {
			val rawContent = response.bodyAsBytes()
			val rawCookiesLength = rawContent.copyOfRange(0, 8).decodeToString().toInt()
			val rawCookies = json.decodeFromString<Map<String, String>>(rawContent.copyOfRange(8, 8 + rawCookiesLength).decodeToString())
			val rawData = rawContent.copyOfRange(8 + rawCookiesLength, rawContent.size)
			val actualCookies = rawCookies.map { (key, value) -> Cookie(key, value) }
			Triple(response.headers, actualCookies, rawData)
		} else {
			Triple(response.headers, response.setCookie(), response.bodyAsBytes())
		}
		// The parsed parts are wrapped in a ResponseBlock and invoked on context, and its return
		// value is passed back unchanged.
		val block = ResponseBlock(headers, cookies, data, onResponse)
		return withContext(context) { block() }
	}
}

class ResponseHandler40(private val context: CoroutineContext, private val onResponse: suspend ResponseScope<Any?>.() -> Any?) : suspend (HttpResponse) -> Any? {
    override suspend operator fun invoke(response: HttpResponse): Any? {
        val responseHeaders: Headers
        val responseCookies: List<Cookie>
        val responseData: ByteArray
        if (response.status == HttpStatusCode.Accepted) {
            // Packed body: 8-char cookie-JSON length, the cookie JSON, then the actual data
            val rawContent = response.bodyAsBytes()
            val rawCookiesLength = rawContent.copyOfRange(0, 8).decodeToString().toInt()
            val rawCookiesText = rawContent.copyOfRange(8, 8 + rawCookiesLength).decodeToString()
            val rawCookies = json.decodeFromString<Map<String, String>>(rawCookiesText)
            responseData = rawContent.copyOfRange(8 + rawCookiesLength, rawContent.size)
            responseHeaders = response.headers
            responseCookies = rawCookies.map { (key, value) -> Cookie(key, value) }
        }
        else {
            responseHeaders = response.headers
            responseCookies = response.setCookie()
            responseData = response.bodyAsBytes()
        }
        return withContext(context) {
            onResponse(object : ResponseScope<Any?> {
                override val headers: Headers = responseHeaders
                override val cookies: List<Cookie> = responseCookies
                // The body is decoded again from the bytes on every read, so repeated access
                // repeats the parse; bodyBytes is the same array, not a copy.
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

internal suspend inline fun <reified O1, reified O2> handleResponse41(
    response: HttpResponse,
    context: CoroutineContext,
): Data<APIResult2<O1, O2>> = when (response.status) {
    // Only OK bodies are parsed, through parseBody on context; every other status becomes a
    // Data.Failure without any JSON being read.
    HttpStatusCode.OK -> Coroutines.with(context) { parseBody<O1, O2>(response) }
    // An "Accepted" status carries the failure message as the response body
    HttpStatusCode.Accepted -> Data.Failure(FailureException(response.bodyAsText()))
    HttpStatusCode.Unauthorized -> {
        Data.Failure(UnauthorizedException("Unauthorized: 登录验证已过期"))
    }
    HttpStatusCode.RequestTimeout, HttpStatusCode.GatewayTimeout -> {
        // The elapsed time is the gap between the response and request GMTDate timestamps in
        // milliseconds; for example, 1500 and 4500 give 3000.
        Data.Failure(RequestTimeoutException(response.let {
            it.responseTime.timestamp - it.requestTime.timestamp
        }))
    }
    else -> Data.Failure(IllegalArgumentException("Unknown Error: 未知错误"))
}
