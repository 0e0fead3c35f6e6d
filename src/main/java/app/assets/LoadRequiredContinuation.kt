/*
 * Syncs exactly the protected bundles after loading the manifest and calling updateAll.
 */
package app.assets

internal suspend fun AssetBundleManager.loadRequired(
    listener: AssetBundleManager.SyncListener,
) {
    val manifest = loadManifest()
    updateAll()

    val missingRequired = (AssetBundleManager.PROTECTED_BUNDLES - manifest.archives.keys)
    // Throws IllegalStateException naming every protected bundle absent from the manifest, before
    // any sync starts.
    check(missingRequired.isEmpty()) {
        "manifest is missing required archives: $missingRequired"
    }

    val subset = manifest.archives
        .filterKeys(AssetBundleManager.PROTECTED_BUNDLES::contains)

    runSync(subset, listener)
}
