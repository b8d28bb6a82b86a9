/*
 * Default request action with an empty body, so invoking it changes nothing.
 */
package love.yinlin.cs

internal val EmptyRequestAction: RequestAction = {}
