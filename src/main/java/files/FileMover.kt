package files

import app.assets.IsFileFilter
import java.io.File
import java.io.IOException

/** Moves the files of an unpacked pack into the assets root, replacing those already there. */
class FileMover {

    /** Each file under from goes to the same relative path under to. */
    fun move(from: File, to: File) {
        from.walkTopDown().filter(IsFileFilter()).forEach { file ->
            val target = File(to, file.relativeTo(from).path)
            target.parentFile?.mkdirs()
            // renameTo may refuse to replace a file, so the old one is deleted and the move tried again.
            if (!file.renameTo(target) && !(target.delete() && file.renameTo(target))) {
                throw IOException("failed to move $file to $target")
            }
        }
    }
}
