/*
 * Wraps a single tag string as a value type.
 */
package app.message

public data class Tag(val tag: String)
