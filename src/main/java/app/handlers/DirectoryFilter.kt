/*
 * Keeps only directories, for example when used with File.listFiles.
 */
package app.handlers

import java.io.File
import java.io.FileFilter

/**
 * Accepts only directories.
 */
class DirectoryFilter : FileFilter {
    override fun accept(file: File): kotlin.Boolean = file.isDirectory
}
