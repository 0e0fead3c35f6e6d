/*
 * Returns the manifest named main at version v9, trying the cache first, then the fallback
 * function, then the network, with one caller at a time under loadLock. A manifest that did not
 * come from the cache is used to prune stored archives under the shared writeLock, and is then
 * written to the cache.
 */
package app.assetloader

import app.assets.ManifestCache
import app.tasks.ArchiveStore
import io.belledex.travelboast.assets.Manifest
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ManifestLoader(
    private val manifestUrl: String,
    private val remoteSource: ManifestApi,
    private val cache: ManifestCache,
    private val store: ArchivePruner,
    private val verifier: ArchiveStore,
    private val writeLock: Mutex,
    private val fallback: ReadManifestFunction,
) {
    private val loadLock = Mutex()

    suspend fun load(): Manifest {
        loadLock.withLock {
            val cached = cache.read()
            if (cached != null && cached.name == "main" && cached.version == "v9") {
                return cached
            }

            // The fallback manifest is only used when the cache is empty, never
            // in place of a cached one.
            val bootstrap = if (cached == null) fallback.invoke() else null
            val acceptableBootstrap = bootstrap?.takeIf {
                it.name == "main" && it.version == "v9"
            }

            // Example: a cached main/v8 skips the fallback, so the network fetch decides.
            val manifest = acceptableBootstrap ?: run {
                // The continuation goes straight to fetchManifest, whose return is either the
                // manifest itself or the suspension marker, with cont resumed later.
                val fresh: Manifest = suspendCoroutineUninterceptedOrReturn { cont ->
                    remoteSource.fetchManifest(manifestUrl, cont)
                }
                // A mismatch throws IllegalStateException before any pruning or cache write.
                // Because pruning comes first, a failed prune also leaves the cache unwritten.
                check(fresh.name == "main" && fresh.version == "v9") {
                    "manifest mismatch: got ${fresh.name}/${fresh.version}, expected main/v9"
                }
                fresh
            }
            writeLock.withLock {
                store.prune(manifest, verifier)
            }
            cache.write(manifest)
            return manifest
        }
    }
}
