package love.yinlin.cs

import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsBytes
import io.ktor.http.Cookie
import io.ktor.http.HttpStatusCode
import io.ktor.http.setCookie
import kotlinx.coroutines.withContext
import love.yinlin.coroutines.Coroutines
import love.yinlin.extension.json
import kotlin.coroutines.CoroutineContext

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
		// A 202 body is framed as 8 ASCII digits giving the cookie JSON length, then that JSON
		// map, then the data. For example, "00000015" followed by 15 bytes of JSON leaves the rest
		// as data.
		val (headers, cookies, data) = if (response.status == HttpStatusCode.Accepted) {
			val rawContent = response.bodyAsBytes()
			// Throws if the body is shorter than 8 bytes or the prefix is not a number.
			val rawCookiesLength = rawContent.copyOfRange(0, 8).decodeToString().toInt()
			val rawCookies = json.decodeFromString<Map<String, String>>(rawContent.copyOfRange(8, 8 + rawCookiesLength).decodeToString())
			val rawData = rawContent.copyOfRange(8 + rawCookiesLength, rawContent.size)
			val actualCookies = rawCookies.map { (key, value) -> Cookie(key, value) }
			Triple(response.headers, actualCookies, rawData)
		} else {
			Triple(response.headers, response.setCookie(), response.bodyAsBytes())
		}
		val block = ResponseBlock(headers, cookies, data, onResponse)
		// onResponse runs in the given context, not the caller's.
		return with(Coroutines) { withContext(context) { block() } }
	}
}
