/*
 * Integration tests that run the client functions against the local API server in stubs, started
 * in-process once before all tests. The companion sets shared state in order: the big file and
 * stub.files before the server starts, and the trust store and ClientEngine.baseUrl after it,
 * because the server writes the trust store. Each test calls one function against a route and
 * asserts the Data it returns, so the mapping of status codes, decoded elements, callbacks,
 * uploads, downloads and sockets is checked end to end.
 */
package love.yinlin.cs

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.cio.CIO
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.forms.FormPart
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.setCookie
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.io.Buffer
import kotlinx.io.readByteArray
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonPrimitive
import love.yinlin.data.Data
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import java.io.File
import java.nio.file.Files
import kotlin.test.assertEquals
import kotlin.test.assertFails
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertTrue

@Serializable
data class Song(val title: String, val seconds: Int)

class NetClientTest {
	companion object {
		/**
		 * A fresh folder, served by the /file/{name} route.
		 */
		private val files: File = Files.createTempDirectory("stub-files").toFile()
		/**
		 * 200,000 bytes cycling 0 to 250, so a lost or repeated chunk changes the content compared
		 * below.
		 */
		private val big = ByteArray(200_000) { (it % 251).toByte() }

		@BeforeAll
		@JvmStatic
		fun startStandIn() {
			File(files, "big.bin").writeBytes(big)
			// stubs.filesDir reads this property when it is first initialised, which is no earlier
			// than the startApiServer call below.
			System.setProperty("stub.files", files.path)
			stubs.startApiServer()
			// Set after the server starts, since startApiServer writes this file.
			System.setProperty("javax.net.ssl.trustStore", stubs.trustStoreFile.path)
			ClientEngine.baseUrl = "https://localhost"
		}
	}

	private val io = Dispatchers.IO
	private val echo = APIRes("echo").url
	/**
	 * Sends ["a",2,true,4.5] in the order the typed variants decode it: String, Int, Boolean,
	 * Double.
	 */
	private val values: HttpRequestBuilder.() -> Unit = {
		setBody(listOf(JsonPrimitive("a"), JsonPrimitive(2), JsonPrimitive(true), JsonPrimitive(4.5)))
	}

	/**
	 * Fails the test unless the result is a Data.Failure, and returns its exception for further
	 * checks.
	 */
	private fun failure(result: Data<*>): Throwable = assertIs<Data.Failure>(result).exception

	@Test
	fun url() {
		// baseUrl joined with the path by one slash.
		assertEquals("https://localhost/user/info", APIRes("user/info").url)
	}

	@Test
	fun config() = runBlocking {
		val songs = listOf(Song("Sunny", 215), Song("Rain", 180))
		HttpClient(CIO) { useJson(); useCommonTimeout() }.use { client ->
			assertEquals(songs, client.post(echo) { setBody(songs) }.body<List<Song>>())
		}
	}

	@Test
	fun raw() = runBlocking {
		val text = requestString(io, APIRes("raw").url, {
			method = HttpMethod.Post
			headers { append("X-Echo", "hello") }
			form = mapOf("a" to "1", "b" to "2")
		}) { it }
		// The form body is encoded as a=1&b=2, and /raw echoes method, X-Echo header and body.
		assertEquals("POST hello a=1&b=2", text)
		val answer = request({ url = APIRes("raw").url; method = HttpMethod.Put; data = "bytes".encodeToByteArray() }, io) {
			// single() asserts that exactly one Set-Cookie came; /raw sets method=<method>, here
			// PUT.
			it.bodyAsText() to it.setCookie().single().value
		}
		// No X-Echo header was sent, so /raw prints "null" in its place.
		assertEquals("PUT null bytes" to "PUT", answer)
	}

	@Test
	fun proxySplitsTheEnvelopeAndPassesOtherAnswersWhole() = runBlocking {
		// The payload itself starts with digits and JSON, so only the declared length may split it.
		val payload = "00000002{\"a\":[1,2]}"
		assertEquals(payload, NetClient.request(io, APIRes("proxy").url, { method = HttpMethod.Post; data = payload.encodeToByteArray() }) { it })
		// /raw answers 200 rather than an envelope, so its whole body "POST x 7" is expected
		// unchanged.
		assertEquals("POST x 7", NetClient.request(io, APIRes("raw").url, {
			method = HttpMethod.Post
			headers { append("X-Echo", "x") }
			data = "7".encodeToByteArray()
		}) { it })
	}

	@Test
	fun api0() = runBlocking {
		assertEquals(Data.Success(Unit), requestNull(false, echo, values, io))
	}

	@Test
	fun apin() = runBlocking {
		// APIResult1 to APIResult4 each decode one more leading element of the same echoed array.
		assertEquals(Data.Success(APIResult1("a")), NetClient.formRequestStatement<String>(false, echo, values, io))
		assertEquals(Data.Success(APIResult2("a", 2)), FormRequestStatement(false, echo, values, io).invoke<String, Int>())
		assertEquals(Data.Success(APIResult3("a", 2, true)), formRequestCall<String, Int, Boolean>(false, echo, values, io))
		assertEquals(Data.Success(APIResult4("a", 2, true, 4.5)), postFormStatement<String, Int, Boolean, Double>(false, echo, values, io))
	}

	@Test
	fun callback() = runBlocking {
		val got = mutableListOf<Any>()
		// The block gets the decoded "a" and 2, and the overall result is Success(Unit).
		val result = NetClient.internalFormCallback<String, Int>(false, echo, values, io) { a, b -> got += a; got += b }
		assertEquals(Data.Success(Unit), result)
		assertEquals(listOf<Any>("a", 2), got)
	}

	@Test
	fun callbackIsNotRunOnFailure() = runBlocking {
		var called = false
		// /fail answers 202, so the result must be a failure and the block must not run.
		val result = NetClient.internalFormCallback<String, Int>(false, APIRes("fail").url, values, io) { _, _ -> called = true }
		assertIs<FailureException>(failure(result))
		assertFalse(called)
	}

	@Test
	fun callbacksGetEveryDecodedValueAndTheBlockResult() = runBlocking {
		val got = mutableListOf<Any>()
		// requestCallback29 runs on a response the test obtains from a prepared statement, and
		// decodes all four values for the block.
		assertEquals(Data.Success(Unit), NetClient.internalPrepareStatement(HttpMethod.Post, false, echo, values).execute {
			it.requestCallback29<String, Int, Boolean, Double>(io) { a, b, c, d -> got.addAll(listOf(a, b, c, d)) }
		})
		// A five-element body; the block keeps only the first and fifth values, giving "a" and
		// "e".
		assertEquals(Data.Success(Unit), formRequestCallback30<String, Int, Boolean, Double, String>(false, echo, { setBody(listOf(JsonPrimitive("a"), JsonPrimitive(2), JsonPrimitive(true), JsonPrimitive(4.5), JsonPrimitive("e"))) }, io) { a, _, _, _, e -> got += a; got += e })
		assertEquals(listOf<Any>("a", 2, true, 4.5, "a", "e"), got)
		val refused = Data.Failure(FailureException("block"))
		// The block's own Data is returned as the result, here a failure even though the status
		// was 200.
		assertEquals(refused, request<String, Int>(false, echo, values, io) { _, _ -> refused })
	}

	@Test
	fun everyVariantMapsStatusBeforeReadingTheBody() = runBlocking {
		val fail = APIRes("fail").url
		// Throws if any variant runs its block, which turns a premature callback into a test
		// failure.
		val none: suspend (String, Int, Boolean, Double) -> Unit = { _, _, _, _ -> error("block ran") }
		// Every variant gets the /fail route and must return FailureException, with its block
		// never called.
		listOf(
			formRequestNullInlined3(false, fail, values, io),
			NetClient.internalPrepareStatement(HttpMethod.Post, false, fail, values).execute { it.requestCallback29(io, none) },
			formRequestCallback25(false, fail, values, io, none),
			internalFormReturnNull<JsonArray>(false, fail, values, io),
			postFormStatement<String, Int, Boolean, Double>(false, fail, values, io),
			executeFormRequest(false, fail, values, io, none),
			formRequestNull20<String, Int, Boolean, Double>(false, fail, values, io),
			NetClient.internalFormCallback<String, Int, Boolean, Double, Int>(false, fail, values, io) { _, _, _, _, _ -> error("block ran") }
		).forEach { assertIs<FailureException>(failure(it)) }
	}

	@Test
	fun failuresMapEachStatus() = runBlocking {
		// The message carries the echoed body in compact JSON.
		assertEquals("refused: [\"a\",2,true,4.5]", assertIs<FailureException>(failure(requestNull(false, APIRes("fail").url, values, io))).message)
		assertIs<UnauthorizedException>(failure(requestNull(false, APIRes("secret").url, values, io)))
		val token = assertIs<Data.Success<APIResult1<String>>>(NetClient.formRequestStatement<String>(false, APIRes("login").url, values, io)).value.o1
		assertEquals(Data.Success(Unit), requestNull(false, APIRes("secret").url, { header(HttpHeaders.Authorization, token); values() }, io))
		// 400 ms delay, then 504; millis is the response timestamp minus the request timestamp.
		val timeout = assertIs<RequestTimeoutException>(failure(requestNull(false, APIRes("slow").url + "?ms=400", values, io)))
		// At least the server's delay; 5000 leaves room for a slow machine.
		assertTrue(timeout.millis in 400..5000, "elapsed ${timeout.millis}")
		// /broken answers 500, which falls to the catch-all message.
		assertEquals("Unknown Error: 未知错误", assertIs<IllegalArgumentException>(failure(requestNull(false, APIRes("broken").url, values, io))).message)
	}

	@Test
	fun refusedConnectionBecomesFailure() = runBlocking {
		// Port 1 has no listener; failure throws unless the refused connection came back as
		// Data.Failure.
		failure(requestNull("https://localhost:1/echo", false, io, values))
		// Makes runBlocking return Unit, because JUnit runs only test methods that return nothing.
		Unit
	}

	@Test
	fun upload() = runBlocking {
		val result = NetClient.upload(APIRes("upload").url, io) {
			formParts += FormPart("note", "hello")
			formParts += FormPart("file", ByteArray(1000) { it.toByte() }, Headers.build { append(HttpHeaders.ContentDisposition, "filename=\"b.bin\"") })
		}
		// /upload answers [[{name,size},...]], so o1 is the inner array of part objects.
		val parts = assertIs<Data.Success<APIResult1<JsonArray>>>(result).value.o1.map { it as JsonObject }
		// "hello" encodes to 5 bytes, and the file part carries its 1000 bytes.
		assertEquals(listOf("note" to 5, "file" to 1000), parts.map { it["name"]!!.jsonPrimitive.content to it["size"]!!.jsonPrimitive.int })
	}

	@Test
	fun download() = runBlocking {
		val url = APIRes("file/big.bin").url
		assertTrue(big.contentEquals(simpleDownload(url)))
		val sink = Buffer()
		assertTrue(simpleDownload(url, sink))
		assertTrue(big.contentEquals(sink.readByteArray()))
	}

	@Test
	fun streamingDownloadReportsSizeAndProgress() = runBlocking {
		val sink = Buffer()
		var size = 0L
		val ticks = mutableListOf<Pair<Long, Long>>()
		// onTick gets (bytes so far, total) pairs during streaming.
		assertTrue(NetClient.download(APIRes("file/big.bin").url, sink, onGetSize = { size = it }, onTick = { now, total -> ticks += now to total }))
		assertTrue(big.contentEquals(sink.readByteArray()))
		assertEquals(big.size.toLong(), size)
		// Every tick reports the full size, and consecutive ticks are more than 65536 bytes apart.
		assertTrue(ticks.isNotEmpty() && ticks.all { it.second == size } && ticks.zipWithNext().all { (a, b) -> b.first - a.first > 65536 }, "$ticks")
	}

	@Test
	fun streamingDownloadStopsWhenCancelled() = runBlocking {
		val sink = Buffer()
		// isCancel returning true makes download throw, so the sink must stay short of the whole
		// file.
		assertFails { NetClient.download(APIRes("file/big.bin").url, sink, isCancel = { true }) }
		assertTrue(sink.size < big.size)
	}

	@Test
	fun socket() = runBlocking {
		val replies = mutableListOf<String>()
		var disconnected = false
		val socket = object : SocketsConnection() {
			override suspend fun onConnect() {}
			override suspend fun onMessage(msg: String) { replies += msg }
			override suspend fun onError(err: Throwable) {}
			override suspend fun onDisconnect() { disconnected = true }
		}
		// Before connect, send returns false.
		assertFalse(socket.send("too early"))
		val job = launch { socket.connect(Sockets("ws")) }
		// Polls until the connection is open and send succeeds.
		while (!socket.send("hello")) delay(20)
		assertTrue(socket.send("world"))
		while (replies.size < 2) delay(20)
		job.cancel()
		job.join()
		// The /ws route reverses each text, and join has waited for onDisconnect, so both checks
		// see final values.
		assertEquals(listOf("olleh", "dlrow"), replies)
		assertTrue(disconnected)
	}
}
