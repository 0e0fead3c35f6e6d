/*
 * Carries the HTTP status of a non-successful response as a number callers can read.
 */
package app.assetloader

internal class HttpStatusException(
    val statusCode: Int,
    message: String,
) : RuntimeException(message)
