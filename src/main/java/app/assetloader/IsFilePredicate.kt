/*
 * A function object that reports whether a File is a regular file, using File.isFile.
 */
package app.assetloader

import java.io.File

class IsFilePredicate : (File) -> Boolean {

    override fun invoke(file: File): Boolean {
        return file.isFile
    }
}
