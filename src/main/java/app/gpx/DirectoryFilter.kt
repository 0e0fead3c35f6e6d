/*
 * Accepts only directories when passed to File.listFiles.
 */
package app.gpx

import java.io.File
import java.io.FileFilter

class DirectoryFilter : FileFilter {
    override fun accept(file: File) = file.isDirectory
}
