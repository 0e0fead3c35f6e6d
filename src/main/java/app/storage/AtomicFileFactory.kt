/*
 * Wraps a File in an android.util.AtomicFile as a reusable function object.
 */
package app.storage

import android.util.AtomicFile

import java.io.File

object AtomicFileFactory : (File) -> AtomicFile {

    override fun invoke(file: File): AtomicFile {
        return AtomicFile(file)
    }
}
