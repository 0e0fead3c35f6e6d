/*
 * Copies the gallery URI's content into the given file, and returns false when the content
 * resolver gives no input stream.
 */
package app.media

import androidx.core.net.toUri
import java.io.File

class FileCopier(private val store: MediaStore2, private val galleryUri: String) : (File) -> Boolean {
    override fun invoke(dest: File) =
        store.reader.context.contentResolver.openInputStream(galleryUri.toUri())?.use { input ->
            dest.outputStream().use { input.copyTo(it) }
            true
        } ?: false
}
