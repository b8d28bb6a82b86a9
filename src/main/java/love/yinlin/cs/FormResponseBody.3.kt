package love.yinlin.cs

import io.ktor.client.call.body
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonArray
import love.yinlin.data.Data
import love.yinlin.extension.to

internal suspend inline fun <reified O1> parseOkBody(response: HttpResponse) = Data.Success(APIResult1(response.body<JsonArray>()[0].to<O1>()))
