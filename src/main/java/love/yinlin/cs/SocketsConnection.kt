/*
 * Runs one WebSocket session per connect call: connect opens it, passes text frames to the
 * subclass callbacks and suspends until the stream ends; send works only meanwhile.
 */
package love.yinlin.cs

import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol
import io.ktor.websocket.Frame
import io.ktor.websocket.WebSocketSession
import io.ktor.websocket.close
import io.ktor.websocket.readText
import io.ktor.websocket.send
import kotlinx.coroutines.flow.consumeAsFlow
import love.yinlin.uri.Uri

abstract class SocketsConnection {
    private var session: WebSocketSession? = null

    /**
     * Returns false when no session is open.
     */
    suspend fun send(msg: String): Boolean {
        val sess = session ?: return false
        sess.send(msg)
        return true
    }

    suspend fun connect(sockets: Sockets) {
        try {
            session?.close()
            val sess = NetClient.internalWebSocketSession {
                method = HttpMethod.Get
                // Only the host comes from the base URL; scheme and port are fixed to WSS and its
                // default port.
                url(URLProtocol.WSS.name, Uri.parse(ClientEngine.baseUrl)!!.host, URLProtocol.WSS.defaultPort, sockets.path)
            }
            session = sess
            onConnect()
            sess.incoming.consumeAsFlow().collect { frame ->
                when (frame) {
                    is Frame.Text -> onMessage(frame.readText())
                    else -> {}
                }
            }
        }
        catch (e: Throwable) { onError(e) }
        // Reached after both normal end and a caught failure, so every connect attempt ends with
        // onDisconnect.
        onDisconnect()
        session?.close()
        session = null
    }

    abstract suspend fun onConnect()
    abstract suspend fun onMessage(msg: String)
    abstract suspend fun onError(err: Throwable)
    abstract suspend fun onDisconnect()
}
