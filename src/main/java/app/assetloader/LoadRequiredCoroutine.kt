/*
 * Loads the manifest, refreshes entries, then syncs just the archives in
 * AssetsLoader.requiredMaps, failing first if any of them is absent from the manifest.
 */
package app.assetloader

class LoadRequiredCoroutine(
    private val loader: AssetsLoader,
) {

    suspend fun run(scope: AssetsLoader.SyncCallback) {
        val manifest = loader.loadManifest()
        loader.refreshEntries()
        val diff = AssetsLoader.requiredMaps.minus(manifest.archives.keys)
        if (diff.isNotEmpty()) {
            // error throws IllegalStateException, so no sync starts while any required archive is
            // missing.
            error("manifest is missing required archives: $diff")
        }
        val subset = manifest.archives.filterKeys { it in AssetsLoader.requiredMaps }
        loader.syncEntries(subset, scope)
    }
}
