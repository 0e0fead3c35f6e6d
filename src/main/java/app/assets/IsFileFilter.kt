/*
 * A predicate that keeps only existing regular files, rejecting directories.
 */
package app.assets

import java.io.File

internal class IsFileFilter : (File) -> Boolean {
    override fun invoke(input: File): Boolean = input.isFile
}
