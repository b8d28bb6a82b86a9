/*
 * Holds the typed results and failures that the request functions return. APIResult1 to APIResult5
 * carry one to five decoded elements in the order of the answer. The data extensions wrap any
 * value as Data.Success or a throwable as Data.Failure. FailureException, UnauthorizedException
 * and RequestTimeoutException are the failures that status mapping produces, and the last one
 * keeps the elapsed milliseconds.
 */
package love.yinlin.cs

import kotlinx.serialization.json.JsonElement
import love.yinlin.data.Data

data class APIResult1<out O1>(val o1: O1)
data class APIResult2<out O1, out O2>(val o1: O1, val o2: O2)
data class APIResult3<out O1, out O2, out O3>(val o1: O1, val o2: O2, val o3: O3)
data class APIResult4<out O1, out O2, out O3, out O4>(val o1: O1, val o2: O2, val o3: O3, val o4: O4)
data class APIResult5<out O1, out O2, out O3, out O4, out O5>(val o1: O1, val o2: O2, val o3: O3, val o4: O4, val o5: O5)

/**
 * A single result whose type is not named: the first element of the answer as it came.
 */
typealias APIResult = Data<APIResult1<JsonElement>>

typealias HttpCallback<T> = suspend (io.ktor.client.statement.HttpResponse) -> Data<T>

val <T> T.data: Data.Success<T> get() = Data.Success(this)

val Throwable.data: Data.Failure get() = Data.Failure(this)

class FailureException(message: String) : Exception(message)

class UnauthorizedException(message: String) : Exception(message)

class RequestTimeoutException(val millis: Long) : Exception("Request timeout after $millis ms")
