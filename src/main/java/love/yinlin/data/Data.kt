package love.yinlin.data

/**
 * The result of a request: the decoded value, or the throwable that ended it.
 */
sealed interface Data<out T> {
	data class Success<out T>(val value: T) : Data<T>
	data class Failure(val exception: Throwable) : Data<Nothing>
}
