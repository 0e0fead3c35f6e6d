/*
 * Syncs the manifest archives whose names match bundled .zip assets, but only when no manifest is
 * stored yet.
 */
package app.assets

import java.io.IOException

internal suspend fun AssetBundleManager.loadBundled(
    listener: AssetBundleManager.SyncListener,
) {
    val names = if (noStoredManifest) {
        val files = try {
            assetSource.assetManager.list(assetSource.basePath)
        } catch (_: IOException) {
            // A failed asset listing counts as no bundled files.
            null
        }
        files
            .orEmpty()
            .filter { it.endsWith(".zip") }
            .map { it.removeSuffix(".zip") }
            .toSet()
    } else {
        emptySet()
    }

    // With no names, or with a stored manifest, the listener gets a zero-count start and an empty
    // finish, and the manifest is never loaded.
    if (names.isEmpty()) {
        listener.onStart(0, 0L)
        listener.onFinished(emptyList(), emptyList())
        return
    }

    val manifest = loadManifest()
    updateAll()

    val subset = manifest.archives
        .filterKeys(names::contains)

    runSync(subset, listener)
}
