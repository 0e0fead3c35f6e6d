package app.file

import java.io.File

/**
 * [FileSystemException] thrown when the files of a directory cannot be listed.
 */

internal class DirectoryListingException(
    /**
     * File where the exception happened
     */
    file: File
) : FileSystemException(file, null, "Cannot list files in a directory")
