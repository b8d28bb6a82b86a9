/*
 * Builds and configures the Ktor CIO HTTP clients behind the library's requests. The extension
 * functions add JSON handling, websocket serialization and two timeout profiles, and NetClient
 * combines them into three clients: a common one, a file one with a long timeout, and a websocket
 * one. internalPrepareStatement binds a configured request to the common or file client, and the
 * public helpers route work through those clients. ClientEngine.baseUrl must be assigned before it
 * is read.
 */
package love.yinlin.cs

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.cio.CIO
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.client.plugins.websocket.webSocketSession
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.http.ContentType
import io.ktor.http.HeadersBuilder
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.KotlinxWebsocketSerializationConverter
import io.ktor.serialization.kotlinx.json.json
import io.ktor.websocket.WebSocketSession
import kotlinx.coroutines.coroutineScope
import kotlinx.io.Sink
import love.yinlin.extension.json
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

/**
 * Requests default to a JSON content type, and bodies are encoded and decoded with the shared json
 * instance.
 */
fun <T : HttpClientEngineConfig> HttpClientConfig<T>.useJson() {
	defaultRequest {
		contentType(ContentType.Application.Json)
	}
	install(ContentNegotiation) {
		json(json)
	}
}

fun <T : HttpClientEngineConfig> HttpClientConfig<T>.useWebSockets() {
	install(WebSockets) {
		// Typed websocket frames use the same json instance as HTTP bodies.
		contentConverter = KotlinxWebsocketSerializationConverter(json)
	}
}

fun <T : HttpClientEngineConfig> HttpClientConfig<T>.useCommonTimeout() {
	install(HttpTimeout) {
		// Values are milliseconds: 5 s to connect and 10 s for the whole request.
		connectTimeoutMillis = 5000
		requestTimeoutMillis = 10000
	}
}

fun <T : HttpClientEngineConfig> HttpClientConfig<T>.useFileTimeout() {
	install(HttpTimeout) {
		connectTimeoutMillis = 5000
		// Keeps the 5 s connect limit but allows 180 s (3 minutes) for the whole request, so long
		// transfers are not cut off at 10 s.
		requestTimeoutMillis = 180000
	}
}

/**
 * The server every url of the library is built on; the caller sets it before the first request.
 */
object ClientEngine {
	/**
	 * Reading this before it is assigned throws UninitializedPropertyAccessException, because it
	 * is lateinit.
	 */
	lateinit var baseUrl: String
}

object NetClient {
	typealias HttpBuilder = HttpRequestBuilder.() -> Unit

	/**
	 * PublishedApi lets public inline code reach this internal client.
	 */
	@PublishedApi
	internal val common = HttpClient(CIO) {
		useJson()
		useCommonTimeout()
	}

	@PublishedApi
	internal val file = HttpClient(CIO) {
		useJson()
		useFileTimeout()
	}

	/**
	 * This client installs no JSON content type and no timeout, only websocket support.
	 */
	private val sockets = HttpClient(CIO) {
		useWebSockets()
	}

	// uploadFile picks the client with the long file timeout.
	@PublishedApi
	internal inline fun internalPrepareStatement(
		method: HttpMethod,
		uploadFile: Boolean,
		url: String,
		builder: HttpRequestBuilder.() -> Unit
	): HttpStatement = HttpStatement(HttpRequestBuilder().apply {
		// Method and url are set before builder runs, so the caller's builder can still override
		// either one.
		this.method = method
		url(url)
		builder()
	}, if (uploadFile) file else common)

	/**
	 * The block configures the handshake request, such as its url and headers.
	 */
	internal suspend fun internalWebSocketSession(block: HttpRequestBuilder.() -> Unit): WebSocketSession = sockets.webSocketSession(block)

	// A 202 answer is an envelope of cookies and payload; onResponse gets the payload as text.
	suspend fun request(context: CoroutineContext, url: String, onRequest: RequestAction, onResponse: ResponseAction): Any? =
		coroutineScope { with(NetClientRequest(context, url, onRequest, onResponse)) { invoke() } }

	// Posts the parts the block adds, as multipart form data on the file client.
	suspend fun upload(url: String, context: CoroutineContext, block: APIFormScope.() -> Unit): APIResult =
		requestNull(url, true, context, MultiPartBodySetter(APIFormScope().apply(block)))

	// Streams a GET into sink; isCancel is asked on every progress step.
	suspend fun download(
		url: String,
		sink: Sink,
		headers: (HeadersBuilder) -> Unit = DownloadNoHeaders,
		isCancel: suspend () -> Boolean = { false },
		onGetSize: suspend (Long) -> Unit = {},
		onTick: suspend (Long, Long) -> Unit = { _, _ -> }
	): Boolean = streamToSink(url, headers, isCancel, Ref.LongRef(), onTick, Ref.LongRef(), onGetSize, sink)
}

/**
 * Top-level accessor for the common client that inline code outside NetClient can use.
 */
@PublishedApi
internal val internalCommon: HttpClient get() = NetClient.common
