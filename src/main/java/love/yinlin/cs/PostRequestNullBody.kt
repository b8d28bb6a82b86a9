package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.serializer
import love.yinlin.data.Data
import love.yinlin.extension.json

class PostRequestNullBody(val response: HttpResponse) {
	suspend inline operator fun<reified O1 : ServerData, reified O2 : ServerData> invoke(): Data {
		// The body is a two-element JSON array holding both results
		val jsonArray = response.body<JsonArray>()
		// Fewer than two elements throws IndexOutOfBoundsException; extra elements are ignored.
		val o1 = jsonArray[0]
		val o2 = jsonArray[1]
		// A mismatched element throws SerializationException rather than returning a failure.
		val float = json.decodeFromJsonElement(json.serializersModule.serializer<O1>(), o1)
		val track = json.decodeFromJsonElement(json.serializersModule.serializer<O2>(), o2)
		return Data.Success(APIResult2(float, track))
	}
}
