package love.yinlin.cs

import love.yinlin.data.Data

/**
 * Form requests return no payload, so success always carries Unit.
 */
fun formResponseSuccess(): Data.Success<Unit> {
    return Data.Success(Unit)
}
