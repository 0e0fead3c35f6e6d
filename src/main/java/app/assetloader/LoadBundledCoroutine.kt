/*
 * Syncs only the manifest archives whose zip files are bundled under the asset base path, and only
 * when the loader reports no local manifest; otherwise it reports zero totals and completes at
 * once.
 */
package app.assetloader

import java.io.IOException

class LoadBundledCoroutine(
    private val loader: AssetsLoader,
) {

    suspend fun run(scope: AssetsLoader.SyncCallback) {
        // Each bundled name ending in .zip becomes a pending key without the suffix, e.g.
        // "city.zip" gives "city".
        val pending = if (!loader.noLocalManifest) emptySet() else {
            val names = try {
                loader.assetReader.assetManager.list(loader.assetReader.basePath)
            } catch (e: IOException) {
                // A failed listing is treated like an empty one.
                null
            }
            (names ?: emptyArray()).filter { it.endsWith(".zip") }.map { it.removeSuffix(".zip") }.toSet()
        }

        if (pending.isEmpty()) {
            scope.onTotals(0, 0)
            scope.onComplete(emptyList(), emptyList())
            return
        }

        val manifest = loader.loadManifest()
        loader.refreshEntries()
        val subset = manifest.archives.filterKeys { it in pending }
        loader.syncEntries(subset, scope)
    }
}
