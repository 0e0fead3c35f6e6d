/*
 * Wraps a given File in an android.util.AtomicFile and exposes that as a function object.
 */
package app.storage

import android.util.AtomicFile
import java.io.File

object AtomicFileCreator : (File) -> AtomicFile {
    override operator fun invoke(f: File) = AtomicFile(f)
}
