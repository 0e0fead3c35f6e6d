package app.assetloader

import app.tasks.ArchiveStore
import io.belledex.travelboast.assets.ArchiveEntry
import java.io.File

/**
 * Tells whether a pack must be installed again (the check of CachedBitmapTransform.isCached, a class
 * that R8 merged with a Glide encoder).
 */
class CacheCheckListener(private val paths: AssetsPaths, private val store: ArchiveStore) {

    /** True when the pack's stored state is missing or for another download, or one of its files is missing. */
    fun needsUpdate(name: String, entry: ArchiveEntry): Boolean {
        val state = store.read(paths.statesFile).archives[name]
        if (state == null || state.downloadSha256 != entry.download.sha256) return true
        return !entry.assets.all { asset ->
            val file = File(paths.baseDir, asset.fileName)
            // A zero-length file counts only when its listed hash is that of no bytes.
            file.isFile && (file.length() != 0L || asset.sha256.equals(EMPTY_SHA256, ignoreCase = true))
        }
    }

    companion object {
        const val EMPTY_SHA256 = "e3b0c44298fc1c149afbf4c8996fb92427ae41e4649b934ca495991b7852b855"
    }
}
