/*
 * Accepts only directories, so File.listFiles skips regular files.
 */
package app.callbacks

import java.io.File
import java.io.FileFilter

class DirectoryFileFilter : FileFilter {

    override fun accept(file: File): Boolean {
        return file.isDirectory
    }
}
