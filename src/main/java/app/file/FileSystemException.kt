package app.file

import java.io.File
import java.io.IOException

internal open class FileSystemException(
    /**
     * File where the exception happened.
     */
    file: File,

    /**
     * Second file involved in the operafion, if there was such.
     */
    other: File?,

    /**
     * Exception details.
     */
    reason: String?
) : IOException(buildString {
    /**
     * Message shape, for example "a.txt -> b.txt: reason". The " -> " part appears only when other
     * is given, and the ": " part only when reason is given.
     */
    append(file.toString())
    if (other != null) {
        append(" -> $other")
    }
    if (reason != null) {
        append(": $reason")
    }
})
