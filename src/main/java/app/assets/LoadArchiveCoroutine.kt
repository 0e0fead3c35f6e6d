package app.assets

/** Refreshes the manifest, runs the version check, then syncs the one requested archive. */
class LoadArchiveCoroutine(private val loader: AssetBundleManager, private val archiveName: String) {
    suspend operator fun invoke(scope: AssetBundleManager.SyncListener) {
        val manifest = loader.loadManifest()
        loader.updateAll()
        // The lookup uses the manifest read before update, and an unknown name fails before
        // anything is synced.
        val entry = manifest.archives[archiveName] ?: throw IllegalArgumentException("unknown archive: $archiveName")
        loader.runSync(mapOf(archiveName to entry), scope)
    }
}
