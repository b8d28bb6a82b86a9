/*
 * Joins ClientEngine.baseUrl and the resource's string form with a slash to give its full URL.
 */
package love.yinlin.cs

inline val APIRes.url: String get() = "${ClientEngine.baseUrl}/$this"
