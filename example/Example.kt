// Runs every job of the library against the stand-in API server of stubs/ (start it first, see README).
package example

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.engine.cio.CIO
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
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import love.yinlin.cs.APIRes
import love.yinlin.cs.ClientEngine
import love.yinlin.cs.NetClient
import love.yinlin.cs.Sockets
import love.yinlin.cs.SocketsConnection
import love.yinlin.cs.formRequestCall
import love.yinlin.cs.formRequestStatement
import love.yinlin.cs.internalFormCallback
import love.yinlin.cs.postFormStatement
import love.yinlin.cs.request
import love.yinlin.cs.requestNull
import love.yinlin.cs.requestString
import love.yinlin.cs.simpleDownload
import love.yinlin.cs.url
import love.yinlin.cs.useCommonTimeout
import love.yinlin.cs.useJson
import love.yinlin.data.Data
import java.io.File

@Serializable
data class Song(val title: String, val seconds: Int)

/**
 * Keeps every text frame the /ws route sends back; that route reverses each message, so "hello"
 * arrives as "olleh".
 */
class EchoSocket : SocketsConnection() {
	/**
	 * onMessage fills this list, and main polls its size to know when both replies have arrived.
	 */
	val replies = mutableListOf<String>()
	override suspend fun onConnect() { println("socket: connected") }
	override suspend fun onMessage(msg: String) { replies += msg; println("socket: reply $msg") }
	override suspend fun onError(err: Throwable) { println("socket: ended by ${err::class.simpleName}") }
	override suspend fun onDisconnect() { println("socket: disconnected") }
}

fun main() = runBlocking {
	// The server's certificate is self-signed, so the JVM must trust the file the server wrote.
	// The property is set before the first HTTPS call because the default SSL context reads it
	// when it is first created.
	System.setProperty("javax.net.ssl.trustStore", stubs.trustStoreFile.path)
	ClientEngine.baseUrl = "https://localhost"
	val io = Dispatchers.IO
	val echo = APIRes("echo").url
	val song = Song("Sunny", 215)
	// Sends the JSON array ["a",2,true,4.5], which /echo returns unchanged, so typed calls decode
	// "a", 2, true and 4.5 in that order.
	val body: io.ktor.client.request.HttpRequestBuilder.() -> Unit = { setBody(listOf(JsonPrimitive("a"), JsonPrimitive(2), JsonPrimitive(true), JsonPrimitive(4.5))) }

	println("URL: $echo")
	// A separately configured client; useJson lets List<Song> go out as JSON and come back decoded
	// from the echoed body.
	HttpClient(CIO) { useJson(); useCommonTimeout() }.use { client ->
		println("CONFIG: " + client.post(echo) { setBody(listOf(song)) }.body<List<Song>>())
	}
	// Setting form gives a URL-encoded body, and /raw answers with method, X-Echo header and body,
	// so this prints "POST hello a=1&b=2".
	println("RAW requestString: " + requestString(io, APIRes("raw").url, {
		method = HttpMethod.Post
		headers { append("X-Echo", "hello") }
		form = mapOf("a" to "1", "b" to "2")
	}) { it })
	// Sends no X-Echo header, so /raw answers "PUT null bytes" and sets cookie method=PUT; first()
	// throws if no Set-Cookie came.
	println("RAW request: " + request({ url = APIRes("raw").url; method = HttpMethod.Put; data = "bytes".encodeToByteArray() }, io) {
		"${it.bodyAsText()} cookie=${it.setCookie().first().value}"
	})
	// /proxy answers 202 with an envelope: here the length "00000036", the map
	// {"method":"POST","echo":"via proxy"}, then "payload"; only the payload is expected back.
	println("PROXY: " + NetClient.request(io, APIRes("proxy").url, {
		method = HttpMethod.Post
		headers { append("X-Echo", "via proxy") }
		data = "payload".encodeToByteArray()
	}) { it })
	// /echo answers 200, and requestNull reads no value, so the result is Data.Success(Unit).
	println("API0: " + requestNull(false, echo, body, io))
	// Each added type argument decodes one more leading element: APIResult1("a") here, up to
	// APIResult4("a", 2, true, 4.5) below.
	println("APIN 1: " + NetClient.formRequestStatement<String>(false, echo, body, io))
	println("APIN 3: " + formRequestCall<String, Int, Boolean>(false, echo, body, io))
	println("APIN 4: " + postFormStatement<String, Int, Boolean, Double>(false, echo, body, io))
	println("CALLBACK 2: " + NetClient.internalFormCallback<String, Int>(false, echo, body, io) { a, b -> println("  block got $a, $b") })
	// Five elements: the Song as a JSON object, and 1, 2, "three" and false each sent as JSON
	// strings through toString.
	println("CALLBACK 5: " + NetClient.internalFormCallback<Song, Int, Int, String, Boolean>(false, echo, {
		setBody(listOf(song, 1, 2, "three", false).map { if (it is Song) kotlinx.serialization.json.Json.encodeToJsonElement(Song.serializer(), it) else JsonPrimitive(it.toString()) })
	}, io) { a, b, c, d, e -> println("  block got $a, $b, $c, $d, $e") })
	// /fail answers 202 with "refused: " plus the body, which becomes the FailureException
	// message.
	println("FAILURE 202: " + requestNull(false, APIRes("fail").url, body, io))
	// No Authorization header, so /secret answers 401 and the result holds an
	// UnauthorizedException.
	println("FAILURE 401: " + requestNull(false, APIRes("secret").url, body, io))
	// /login answers a one-element array holding a fresh token; the cast throws ClassCastException
	// if the call failed.
	val token = (NetClient.formRequestStatement<String>(false, APIRes("login").url, body, io) as Data.Success).value.o1
	// The header is added before body() runs, and /secret echoes only when the header matches a
	// token that /login handed out.
	println("AUTHORIZED: " + requestNull(false, APIRes("secret").url, { header(HttpHeaders.Authorization, token); body() }, io))
	// /slow waits 300 ms and then answers 504, so the message reads "Request timeout after N ms",
	// where N is the gap between request and response, here about 300 or more.
	println("FAILURE 504: " + (requestNull(false, APIRes("slow").url + "?ms=300", body, io) as Data.Failure).exception.message)
	println("FAILURE 500: " + requestNull(false, APIRes("broken").url, body, io))
	// Port 1 has no listener, so the connection is refused; note that the url comes first in this
	// overload.
	println("FAILURE refused: " + requestNull("https://localhost:1/echo", false, io, body))
	// /upload answers one result listing each part's name and byte size: note 5, bytes 1000, and
	// song as long as its toString text.
	println("UPLOAD: " + NetClient.upload(APIRes("upload").url, io) {
		formParts += FormPart("note", "hello")
		formParts += FormPart("song", song.toString())
		formParts += FormPart("bytes", ByteArray(1000) { it.toByte() }, Headers.build { append(HttpHeaders.ContentDisposition, "filename=\"b.bin\"") })
	})
	// Served from stubs.filesDir, which defaults to the stubs folder.
	val file = APIRes("file/ApiServer.kt").url
	println("DOWNLOAD bytes: ${simpleDownload(file).size} (file has ${File(stubs.filesDir, "ApiServer.kt").length()})")
	val sink = Buffer()
	// The sink variant returns a Boolean and writes the bytes into the Buffer.
	println("DOWNLOAD sink: ${simpleDownload(file, sink)} ${sink.size} bytes")
	val stream = Buffer()
	// onGetSize receives the total size before the bytes are streamed.
	println("DOWNLOAD stream: " + NetClient.download(file, stream, onGetSize = { println("  size $it") }) + " ${stream.size} bytes")

	val socket = EchoSocket()
	// No connection exists yet, so send returns false.
	println("SOCKET send before connect: " + socket.send("too early"))
	val job = launch { socket.connect(Sockets("ws")) }
	// send succeeds only once the socket is open; the job.isActive check ends the loop if connect
	// stops first.
	while (!socket.send("hello") && job.isActive) delay(50)
	socket.send("world")
	while (socket.replies.size < 2 && job.isActive) delay(50)
	// cancel ends the connection, and join waits for it, so replies is final when printed.
	job.cancel()
	job.join()
	println("SOCKET replies: ${socket.replies}")
}
