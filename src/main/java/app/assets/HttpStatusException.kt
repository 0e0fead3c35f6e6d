package app.assets

/** A non-2xx response; carries the status code. */
internal class HttpStatusException(
    val statusCode: Int,
    message: String,
) : RuntimeException(message)
