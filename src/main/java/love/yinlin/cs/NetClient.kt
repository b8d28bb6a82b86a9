package love.yinlin.cs

import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.websocket.WebSockets
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.KotlinxWebsocketSerializationConverter
import io.ktor.serialization.kotlinx.json.json
import love.yinlin.extension.json

fun <T : HttpClientEngineConfig> HttpClientConfig<T>.useJson() {
	// Every request defaults to a JSON content type.
	defaultRequest {
		contentType(ContentType.Application.Json)
	}
	install(ContentNegotiation) {
		json(json)
	}
}

fun <T : HttpClientEngineConfig> HttpClientConfig<T>.useWebSockets() {
	install(WebSockets) {
		// Uses the same json instance as HTTP bodies, so frames serialize alike.
		contentConverter = KotlinxWebsocketSerializationConverter(json)
	}
}

fun <T : HttpClientEngineConfig> HttpClientConfig<T>.useCommonTimeout() {
	install(HttpTimeout) {
		connectTimeoutMillis = 5000
		requestTimeoutMillis = 10000
	}
}

fun <T : HttpClientEngineConfig> HttpClientConfig<T>.useFileTimeout() {
	install(HttpTimeout) {
		connectTimeoutMillis = 5000
		// 180000 ms is three minutes, for transfers too long for the ten-second common limit.
		requestTimeoutMillis = 180000
	}
}
