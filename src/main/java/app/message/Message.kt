/*
 * Wraps a single message string as a value type.
 */
package app.message

public data class Message(val message: String)
