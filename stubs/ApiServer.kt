/*
 * Stand-in for the app's API server, which this project does not hold. It serves every route on
 * TLS port 443 of localhost with a self-signed certificate made at start, and computes each answer
 * from the request. Run it with the command in README; tests start it in-process.
 */
package stubs

import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpStatusCode
import io.ktor.http.content.PartData
import io.ktor.http.content.forEachPart
import io.ktor.network.tls.certificates.buildKeyStore
import io.ktor.network.tls.certificates.saveToFile
import io.ktor.server.application.Application
import io.ktor.server.application.install
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.engine.sslConnector
import io.ktor.server.netty.Netty
import io.ktor.server.request.header
import io.ktor.server.request.httpMethod
import io.ktor.server.request.receiveMultipart
import io.ktor.server.request.receiveText
import io.ktor.server.response.header
import io.ktor.server.response.respondFile
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.route
import io.ktor.server.routing.routing
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.webSocket
import io.ktor.utils.io.readRemaining
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import kotlinx.coroutines.delay
import kotlinx.io.readByteArray
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.io.File
import java.security.KeyStore
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** The certificate the stand-in writes at start; a client trusts it through javax.net.ssl.trustStore. */
val trustStoreFile = File(System.getProperty("stub.truststore", "target/stub-truststore.jks")).absoluteFile

/** The folder whose files GET /file/{name} serves. */
val filesDir = File(System.getProperty("stub.files", "stubs")).absoluteFile

private val tokens = ConcurrentHashMap.newKeySet<String>()

fun startApiServer(wait: Boolean = false): EmbeddedServer<*, *> {
	val password = UUID.randomUUID().toString()
	val keyStore = buildKeyStore {
		certificate("localhost") {
			this.password = password
			domains = listOf("localhost", "127.0.0.1")
		}
	}
	val trustStore = KeyStore.getInstance("JKS").apply {
		load(null, null)
		setCertificateEntry("localhost", keyStore.getCertificate("localhost"))
	}
	trustStoreFile.parentFile.mkdirs()
	trustStore.saveToFile(trustStoreFile, password)
	return embeddedServer(Netty, configure = {
		sslConnector(keyStore, "localhost", { password.toCharArray() }, { password.toCharArray() }) {
			host = "localhost"
			port = 443
		}
	}, module = { routes() }).start(wait)
}

fun main() {
	startApiServer(wait = true)
}

private fun Application.routes() {
	install(WebSockets)
	routing {
		// A POSTed JSON array comes back as the 200 body.
		post("/echo") { call.respondText(call.receiveText(), ContentType.Application.Json) }
		post("/fail") { call.respondText("refused: ${call.receiveText()}", status = HttpStatusCode.Accepted) }
		post("/login") {
			val token = UUID.randomUUID().toString()
			tokens += token
			call.respondText("[\"$token\"]", ContentType.Application.Json)
		}
		// Echoes like /echo, but only for a token that /login handed out.
		post("/secret") {
			if (call.request.header(HttpHeaders.Authorization)?.let { it in tokens } == true) call.respondText(call.receiveText(), ContentType.Application.Json)
			else call.respondText("", status = HttpStatusCode.Unauthorized)
		}
		post("/slow") {
			delay(call.request.queryParameters["ms"]!!.toLong())
			call.respondText("", status = HttpStatusCode.GatewayTimeout)
		}
		post("/broken") { call.respondText("", status = HttpStatusCode.InternalServerError) }
		// Answers one result: the name and size of each part received.
		post("/upload") {
			val parts = buildJsonArray {
				call.receiveMultipart().forEachPart { part ->
					val size = when (part) {
						is PartData.FileItem -> part.provider().readRemaining().readByteArray().size
						is PartData.FormItem -> part.value.encodeToByteArray().size
						else -> 0
					}
					add(buildJsonObject { put("name", part.name); put("size", size) })
					part.dispose()
				}
			}
			call.respondText(buildJsonArray { add(parts) }.toString(), ContentType.Application.Json)
		}
		get("/file/{name}") {
			val file = File(filesDir, call.parameters["name"]!!)
			if (file.isFile) call.respondFile(file) else call.respondText("", status = HttpStatusCode.NotFound)
		}
		// Echoes the method, the X-Echo header and the body or form, and sets a cookie.
		route("/raw") {
			handle {
				val method = call.request.httpMethod.value
				call.response.header(HttpHeaders.SetCookie, "method=$method")
				call.respondText("$method ${call.request.header("X-Echo")} ${call.receiveText()}")
			}
		}
		// 202 envelope: 8 decimal digits of length, a JSON map of cookies, then the payload.
		route("/proxy") {
			handle {
				val cookies = Json.encodeToString(mapOf("method" to call.request.httpMethod.value, "echo" to (call.request.header("X-Echo") ?: "")))
				val envelope = cookies.length.toString().padStart(8, '0') + cookies + call.receiveText()
				call.respondText(envelope, status = HttpStatusCode.Accepted)
			}
		}
		webSocket("/ws") {
			for (frame in incoming) {
				if (frame is Frame.Text) send(Frame.Text(frame.readText().reversed()))
			}
		}
	}
}
