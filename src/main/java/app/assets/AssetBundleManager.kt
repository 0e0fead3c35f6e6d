/*
 * Keeps a set of asset archives, described by a remote manifest, installed under the app's files
 * directory and tells registered consumers when an archive they watch changes. loadManifest
 * fetches the manifest through ManifestLoader and falls back to the stored copy on I/O failure.
 * runSync then picks the entries that need work and runs syncEntry for each in parallel. Each
 * entry takes its own per-name lock, re-checks whether it needs an update, copies the archive from
 * bundled assets or downloads it, and extracts it into staging. It then moves the files into place
 * and records state under the shared mutex before notifying the consumer. findValidEntry reads the
 * usingCachedManifest flag that loadManifest sets, and the per-name locks, progress registries and
 * delivered hashes are shared by every run.
 */
package app.assets

import app.bundled.BundledAssets
import app.assetloader.AssetsPaths
import app.assetloader.CacheCheckListener
import app.manifest.ManifestStore
import app.tasks.ArchiveStore
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import io.belledex.travelboast.TravelBoastApplication
import io.belledex.travelboast.assets.ArchiveEntry
import io.belledex.travelboast.assets.ArchiveState
import io.belledex.travelboast.assets.Manifest
import files.FileMover
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

/**
 * Keys of fileListeners are archive names from the manifest, and each consumer receives the assets
 * base directory.
 */
class AssetBundleManager(
    application: TravelBoastApplication,
    private val baseUrl: String,
    client: OkHttpClient,
    private val fileListeners: Map<String, @JvmSuppressWildcards FileConsumer>
) {

    fun interface FileConsumer {
        fun accept(root: File)
    }

    /**
     * The staging, archive, manifest and state paths used below all come from this AssetsPaths.
     */
    private val directories = AssetsPaths(
        File(application.filesDir, "assets/main"),
        File(application.cacheDir, "assets-tmp/main")
    )
    internal val assetSource = BundledAssets(application.assets)

    private val bundleName: String = "main"
    private val version: String = "v10"

    private val listenerWrapper = ThrottledDownloadListenerFactory()
    internal val gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .create()

    /**
     * Retrofit rejects a base URL without a trailing slash, so one is added when missing:
     * "host/cdn" becomes "host/cdn/", while "host/cdn/" is kept as is.
     */
    private val api: ManifestResolver =
        Retrofit.Builder()
            .baseUrl(
                baseUrl.let { currentBaseUrl ->
                    if (currentBaseUrl.endsWith("/")) currentBaseUrl else "$currentBaseUrl/"
                }
            )
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(ManifestResolver::class.java)

    private val manifestStore = ManifestStore(directories.manifestFile, gson)
    /**
     * Evaluated once, during construction, so later manifest writes do not change it.
     */
    val noStoredManifest = manifestStore.read() == null
    private val archiveStore = ArchiveStore(gson)
    private val updateChecker = CacheCheckListener(directories, archiveStore)
    private val downloader = ClientHolder(client)
    private val extractor = AssetUtils
    private val unpacker = FileMover()
    private val cleaner = AssetCleaner(directories)

    /**
     * SupervisorJob keeps one failed launchSync job from cancelling the other jobs in this scope.
     */
    private val scope = CoroutineScope(
        Dispatchers.IO + SupervisorJob()
    )
    val downloadSemaphore = Semaphore(3)
    /**
     * Shared with ManifestLoader; here it serialises moving files into the base directory and
     * writing the state file.
     */
    private val mutex = Mutex()
    /**
     * One mutex per archive name, created on first use and kept for the manager's lifetime.
     */
    private val keyLocks = ConcurrentHashMap<String, Mutex>()

    /**
     * Shared across runs so that a second sync of the same name also receives the progress of a
     * download already in flight.
     */
    private val progressTrackers = ConcurrentHashMap<String, ProgressSinkRegistry>()

    private val manifestLoader = ManifestLoader(
        joinPath(baseUrl, "assets/android/main/v10/manifest.json"),
        api,
        manifestStore,
        cleaner,
        archiveStore,
        mutex,
        { fetchManifest() }
    )

    /**
     * Set by loadManifest; when true, findValidEntry accepts a stored manifest whose version
     * differs from the expected one.
     */
    @Volatile
    private var usingCachedManifest = false

    /**
     * Archive sha256 last delivered to each consumer; held only in memory, so after a restart init
     * delivers again.
     */
    private val installedHashes = ConcurrentHashMap<String, String>()

    /**
     * Leftover staging and temp contents from an earlier process are removed before consumers are
     * notified of archives that are already valid; runCatching keeps a throwing consumer from
     * aborting construction.
     */
    init {
        val assetsDir = File(application.filesDir, "assets/main")
        val tempDir = File(application.cacheDir, "assets-tmp/main")
        assetsDir.mkdirs()
        tempDir.mkdirs()
        if (directories.stagingDir.exists()) {
            directories.stagingDir.deleteRecursively()
        }
        if (tempDir.exists()) {
            tempDir.listFiles()?.forEach { it.deleteRecursively() }
        }

        fileListeners.keys.forEach { key ->
            val entry = findValidEntry(key) ?: return@forEach
            runCatching { notifyIfChanged(key, entry) }
        }
    }

    abstract class SyncListener {
        open fun onStart(totalFiles: Int, totalBytes: Long) {}
        open fun onFileStart(name: String) {}
        open fun onFileProgress(
            name: String,
            bytesRead: Long,
            bytesTotal: Long,
            overallBytesRead: Long,
            overallBytesTotal: Long
        ) {
        }

        open fun onFileCompleted(sizeBytes: Long, name: String) {}
        open fun onFileFailed(name: String, error: Throwable) {}
        open fun onFinished(success: List<String>, failures: List<String>) {}
        open fun onError(error: Throwable) {}
    }

    /**
     * Per-run byte counters; all access goes through lock because entries are synced on parallel
     * coroutines.
     */
    class SyncProgress {
        val totalBytes = LinkedHashMap<String, Long>()
        val bytesRead = LinkedHashMap<String, Long>()
        val lock = Any()

        fun markPending(name: String) {
            synchronized(lock) {
                bytesRead[name] = 0L
            }
        }
    }

    companion object {
        @JvmField
        val PROTECTED_BUNDLES = setOf(
            "settings",
            "unit_buttons",
            "map_icons",
        )
    }

    /**
     * The caller's listener is wrapped by the factory before the block runs on the IO scope.
     */
    fun launchSync(listener: SyncListener, block: suspend (SyncListener) -> Unit): SyncHandle {
        val wrappedListener = listenerWrapper.invoke(listener)
        scope.launch { LoadJobCoroutine(block, wrappedListener)() }
        return SyncHandle()
    }

    // Falls back to the stored manifest when the remote one cannot be loaded.
    public suspend fun loadManifest(): Manifest =
        try {
            manifestLoader.loadManifest().also { usingCachedManifest = false }
        } catch (e: IOException) {
            // Only IOException triggers the fallback; any other error propagates, and with no
            // stored manifest the original IOException is rethrown.
            val cached = manifestStore.read() ?: throw e
            usingCachedManifest = true
            cached
        }

    private fun readBundledManifest(): Manifest =
        assetSource.assetManager.open("${assetSource.basePath}/manifest.json").bufferedReader().use {
            gson.fromJson(it, Manifest::class.java)
        }

    internal suspend fun runSync(manifest: Map<String, ArchiveEntry>, listener: SyncListener) {
        // An entry is synced when needsUpdate reports true, or when its consumer has not yet received
        // this archive hash.
        val entriesToSync = manifest.filter { (name, entry) ->
            updateChecker.needsUpdate(name, entry) ||
                (fileListeners.containsKey(name) && installedHashes[name] != entry.download.sha256)
        }

        // Even with nothing to do, the listener sees onStart followed by onFinished, so callers
        // always get a complete start and finish sequence.
        if (entriesToSync.isEmpty()) {
            listener.onStart(0, 0)
            listener.onFinished(emptyList(), emptyList())
            return
        }

        val progressTracker = SyncProgress()
        val totalOverallBytes = synchronized(progressTracker.lock) {
            progressTracker.totalBytes.values.sum()
        }

        listener.onStart(entriesToSync.size, totalOverallBytes)

        val successes = mutableListOf<String>()
        val failures = mutableListOf<String>()
        val resultLock = Any()

        withContext(Dispatchers.IO) {
            // coroutineScope waits for every child launch, so onFinished runs only after all
            // entries have ended.
            coroutineScope {
                entriesToSync.forEach { (entryName, entry) ->
                    launch {
                        try {
                            syncEntry(
                                entryName,
                                entry,
                                totalOverallBytes,
                                listener,
                                progressTracker
                            )
                            synchronized(resultLock) { successes += entryName }
                        } catch (t: Throwable) {
                            // Cancellation is rethrown so that it stops the run instead of being
                            // recorded as a failed entry.
                            if (t is CancellationException) throw t
                            synchronized(resultLock) { failures += entryName }
                            listener.onFileFailed(entryName, t)
                        }
                    }
                }
            }
        }

        listener.onFinished(successes.toList(), failures.toList())
    }

    private suspend fun syncEntry(
        name: String,
        entry: ArchiveEntry,
        totalOverallBytes: Long,
        listener: SyncListener,
        progressTracker: SyncProgress
    ) {
        // The sink is registered before the per-name lock is taken. A run that waits behind
        // another sync of the same name still gets progress through PairBroadcaster(activeSinks).
        // The last progress seen is replayed to the new sink right away.
        val activeSinks = progressTrackers.getOrPut(name) { ProgressSinkRegistry() }
        val sink = DownloadProgressCallback(progressTracker, name, totalOverallBytes, listener)

        synchronized(activeSinks) {
            activeSinks.sinks.add(sink)
            activeSinks.lastProgress?.let { (idx, total) -> sink.invoke(idx, total) }
        }

        try {
            val keyLock = keyLocks.getOrPut(name) { Mutex() }

            // needsUpdate is checked again after the lock is taken, because a sync that held the lock
            // may already have installed this entry. In that case only the consumer is notified.
            keyLock.lock()
            try {
                if (!updateChecker.needsUpdate(name, entry)) {
                    notifyIfChanged(name, entry)
                    return
                }

                val archive = File(directories.archiveDir, "$name.zip")
                val targetDir = File(directories.stagingDir, name)

                // For example, base "host/" and file "/a.zip" give "host/a.zip".
                val path = joinPath(baseUrl, entry.download.file)
                progressTracker.markPending(name)

                try {
                    // The bundled copy is preferred; a download happens only when the asset is
                    // missing, unreadable or has the wrong hash.
                    val copiedFromAssets = copyFromAssets(name, entry, archive)

                    if (!copiedFromAssets) {
                        val wrappedListener = PairBroadcaster(activeSinks)
                        withContext(Dispatchers.IO) {
                            downloadArchive(
                                archive,
                                downloader,
                                path,
                                wrappedListener,
                                entry.download.sha256
                            )
                        }
                    }

                    // Extraction goes into the staging directory first, so the base directory is
                    // only touched by the locked move below.
                    extractor.extractVerifiedZip(archive, targetDir, entry.assets)
                    mutex.withLock {
                        unpacker.move(targetDir, directories.baseDir)
                        // The stored state maps each extracted file name to its sha256 alongside
                        // the archive hash and install time.
                        val updatedEntries = entry.assets.associate { it.fileName to it.sha256 }
                        archiveStore.put(
                            directories.statesFile,
                            name,
                            ArchiveState(entry.download.sha256, System.currentTimeMillis(), updatedEntries)
                        )
                    }

                    // The consumer is notified only after the files are moved and the state is
                    // saved.
                    notifyIfChanged(name, entry)
                } finally {
                    // Runs on success and on failure: progress replay is cleared, and the zip and
                    // any staging leftovers are deleted.
                    synchronized(activeSinks) { activeSinks.lastProgress = null }
                    archive.delete()
                    if (targetDir.exists()) targetDir.deleteRecursively()
                }
            } finally {
                keyLock.unlock()
            }
        } finally {
            // Runs last, after the per-name lock is released.
            activeSinks.removeSink(sink)
        }
    }

    /**
     * Delivers to each consumer any valid archive whose hash it has not yet received. The per-name
     * lock keeps this from interleaving with a syncEntry for the same name, and consumer errors
     * are swallowed per key.
     */
    suspend fun updateAll() {
        fileListeners.keys.forEach { key ->
            val entry = findValidEntry(key) ?: return@forEach
            if (fileListeners.containsKey(key) && installedHashes[key] != entry.download.sha256) {
                val keyLock = keyLocks.getOrPut(key) { Mutex() }
                keyLock.withLock {
                    runCatching { notifyIfChanged(key, entry) }
                }
            }
        }
    }

    /**
     * Returns false when the asset is absent, copying throws IOException, or the copied hash
     * differs from the manifest; the comparison ignores case.
     */
    private suspend fun copyFromAssets(name: String, entry: ArchiveEntry, file: File): Boolean {
        val assetPath = "${assetSource.basePath}/$name.zip"
        val input = try {
            assetSource.assetManager.open(assetPath)
        } catch (e: IOException) {
            null
        } ?: return false
        val matches = try {
            val actualHash = input.use {
                file.parentFile?.mkdirs()
                StreamHasher.copyAndHash(it, file) {}
            }
            actualHash.equals(entry.download.sha256, ignoreCase = true)
        } catch (e: IOException) {
            false
        }

        if (matches) return true

        // Remove a copy whose hash does not match the manifest.
        file.delete()
        return false
    }

    /**
     * The hash is recorded only after accept returns, so a consumer that throws is offered the
     * same archive again on the next call.
     */
    private fun notifyIfChanged(key: String, entry: ArchiveEntry) {
        val consumer = fileListeners[key] ?: return
        val installedHash = entry.download.sha256
        if (installedHashes[key] != installedHash) {
            consumer.accept(directories.baseDir)
            installedHashes[key] = installedHash
        }
    }

    /**
     * Returns null if there is no stored manifest, the bundle differs, the version differs while
     * not in fallback, the name is absent, or needsUpdate reports true.
     */
    public fun findValidEntry(filename: String): ArchiveEntry? {
        // For example, a stored manifest of version "v9" is rejected unless the last loadManifest
        // fell back to the stored copy.
        val manifest = manifestStore.read()?.takeIf {
            it.name == bundleName && (it.version == version || usingCachedManifest)
        } ?: return null
        return manifest.archives[filename]?.takeIf { !updateChecker.needsUpdate(filename, it) }
    }

    /**
     * True only when findValidEntry returns an entry, so it applies the same bundle, version and
     * needsUpdate checks.
     */
    fun isAvailable(name: String): Boolean = findValidEntry(name) != null

}

/** Joins base and path with one "/" between them ("a/", "/b" gives "a/b"). */
private fun joinPath(base: String, path: String): String = base.trimEnd('/') + '/' + path.trimStart('/')
