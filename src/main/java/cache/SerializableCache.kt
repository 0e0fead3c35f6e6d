package cache

import android.content.Context
import java.io.File

/**
 * The directory where serialized state (such as the undo stack) is written between saves.
 */
class SerializableCache(context: Context) {
    val directory: File = context.cacheDir
}
