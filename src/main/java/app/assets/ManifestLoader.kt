package app.assets

import app.manifest.ManifestStore
import app.tasks.ArchiveStore
import io.belledex.travelboast.assets.Manifest
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Loads the bundle manifest from the cache, then the fallback source, then the
 * network. Every resolved manifest is validated against the bundle identity
 * (main/v10) and drives stale-archive pruning, which is serialized through
 * [lock].
 */
internal class ManifestLoader(
    private val manifestUrl: String,
    private val remoteSource: ManifestResolver,
    private val cache: ManifestStore,
    private val store: AssetCleaner,
    private val stateStore: ArchiveStore,
    private val lock: Mutex,
    private val fallbackManifest: () -> Manifest?,
) {
    /**
     * Serializes loads so concurrent callers neither prune nor write the cache twice; separate
     * from the shared [lock].
     */
    private val mutex: Mutex = Mutex()

    suspend fun loadManifest(): Manifest =
        mutex.withLock {
            val cached = cache.read()
            if (cached != null && isMain(cached)) return@withLock cached
            // The fallback is tried only when nothing is cached; a cached manifest for another
            // bundle goes straight to the network.
            val fallback = if (cached == null) fallbackManifest.invoke()?.takeIf { isMain(it) } else null
            val manifest = fallback ?: remoteSource.resolve(manifestUrl)
            // Guard the bundle identity.
            check(isMain(manifest)) {
                "manifest mismatch: got ${manifest.name}/${manifest.version}, expected main/v10"
            }
            // Prune stale archives under the shared lock before caching the manifest.
            lock.withLock { store.prune(manifest, stateStore) }
            // The cache is written only after pruning succeeds, so a failed prune leaves it
            // untouched for the next call.
            cache.write(manifest)
            manifest
        }

    private fun isMain(manifest: Manifest): Boolean = manifest.name == "main" && manifest.version == "v10"
}
