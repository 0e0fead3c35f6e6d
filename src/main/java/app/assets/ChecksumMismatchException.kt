package app.assets

import java.io.IOException

/**
 * A downloaded archive's sha256 did not match the expected value. The file is
 * removed before this is thrown.
 */
internal class ChecksumMismatchException(
    message: String,
) : IOException(message)
