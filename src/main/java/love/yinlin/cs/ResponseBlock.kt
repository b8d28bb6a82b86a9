package love.yinlin.cs

import io.ktor.http.Cookie
import io.ktor.http.Headers

/**
 * 响应处理函数
 *
 * @param headers 响应头
 * @param cookies 响应的 Cookie
 * @param data 响应正文
 * @param onResponse 正文处理函数
 */
internal class ResponseBlock(
	private val headers: Headers,
	private val cookies: List<Cookie>,
	private val data: ByteArray,
	private val onResponse: suspend (ByteArray) -> Any?
) {
	/**
	 * onResponse gets only the raw bytes, never the headers or cookies.
	 */
	suspend operator fun invoke(): Any? {
		val scope = ResponseBodyScope(headers, cookies, data)
		return onResponse(scope.bodyBytes)
	}
}
