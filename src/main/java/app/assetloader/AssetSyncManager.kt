package app.assetloader

import app.assets.AssetUtils
import assets.ManifestStore
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import files.FileMover
import app.handlers.MapTutorialCallback
import io.belledex.travelboast.TravelBoastApplication
import io.belledex.travelboast.assets.ArchiveEntry
import io.belledex.travelboast.assets.ArchiveState
import io.belledex.travelboast.assets.Manifest
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import network.RateLimiter
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import streams.copyAndHash
import app.support.AdHostUtils
import app.tasks.ArchiveStore
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.ConcurrentHashMap

/**
 * Keeps the asset archives listed in the manifest up to date.
 *
 * Each archive is taken from the bundled app assets or downloaded from [baseUrl],
 * its hash is checked, it is extracted into a staging directory and moved into
 * [AssetsPaths.baseDir]. After that the [ChangeListener] registered for the
 * archive's name is notified.
 */
class AssetSyncManager(
    application: TravelBoastApplication,
    private val baseUrl: String,
    httpClient: OkHttpClient,
    private val listeners: LinkedHashMap<String, ChangeListener>,
) {

    // ---- constants: paths & identifiers -------------------------------------
    private val dirs = AssetsPaths(
        File(application.filesDir, "assets/main"),
        File(application.cacheDir, "assets-tmp/main"),
    )

    // ---- infrastructure & services ------------------------------------------
    private val callbackFactory = MapTutorialCallback(1)
    private val bundleName = "main"
    private val version = "v9"
    private val retryPolicy = RetryPolicy(0)

    private val assetReader = AspectRatio(application.assets)
    private val gson =
        GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()
    /**
     * Retrofit requires a base URL ending in "/".
     */
    private val api: ManifestApi = Retrofit.Builder()
        .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
        .client(httpClient)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build().create(
            ManifestApi::class.java
        )
    private val manifestStore = ManifestStore(dirs.manifestFile, gson)
    private val noLocalManifest = manifestStore.read() == null
    private val archiveStateStore = ArchiveStore(gson)
    private val changeDetector = CacheCheckListener(dirs, archiveStateStore)
    private val rateLimiter = RateLimiter(httpClient, 1)
    private val zipExtractor = AssetUtils()
    private val fileMover = FileMover(3)
    private val scope = CoroutineScope(Dispatchers.IO + AdHostUtils.newDefaultOptions())
    /**
     * Limits downloadEntry to three archives at a time across all syncs.
     */
    private val mutexPool = Semaphore(3)
    private val lockFactory = Mutex()
    private val downloadMutexes = ConcurrentHashMap<String, Mutex>()
    private val downloadStates = ConcurrentHashMap<String, ProgressSinks>()
    /**
     * Maps an archive name to the sha256 its listener was last notified of. It is only in memory,
     * so after a restart every listener is notified once again.
     */
    private val appliedVersions = ConcurrentHashMap<String, String>()
    private val syncer = ManifestLoader(
        (if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/") + "assets/android/$bundleName/$version/manifest.json",
        api,
        manifestStore,
        AssetsDirHelper(dirs),
        archiveStateStore,
        lockFactory,
        this::readBundledManifest,
    )

    /** Set when [loadManifest] fell back to the locally stored manifest after a network failure. */
    @Volatile
    private var usingCachedManifest = false

    // ---- construction -------------------------------------------------------

    init {
        // Prepare directories, clean stale downloads, notify listeners of archives that are already up to date.
        val rootDir = File(application.filesDir, "assets/main")
        val tempDir = File(application.cacheDir, "assets-tmp/main")
        rootDir.mkdirs()
        tempDir.mkdirs()
        // Removes staging and temporary leftovers from a run that was interrupted before cleanup.
        if (dirs.stagingDir.exists()) dirs.stagingDir.deleteRecursively()
        if (tempDir.exists()) tempDir.listFiles()?.forEach { it.deleteRecursively() }
        // Notifies listeners of archives already current on disk. runCatching keeps one failing
        // listener from aborting construction.
        listeners.keys.forEach { name ->
            val entry = findManifestEntry(name) ?: return@forEach
            runCatching { notifyListener(name, entry) }
        }
    }

    // ---- pack download orchestration ----------------------------------------

    /**
     * Updates every archive that is stale on disk or whose listener has not yet
     * seen its current hash, reporting totals and results to [callback].
     */
    private suspend fun syncEntries(
        entries: Map<String, ArchiveEntry>,
        callback: SyncCallback,
    ) {
        val pending = LinkedHashMap<String, ArchiveEntry>()
        for ((name, entry) in entries) {
            // An archive is skipped only when its files are current and it has no listener or its
            // listener already saw this hash. An up-to-date archive with an unnotified listener is
            // still queued, and downloadEntry then only notifies it.
            if (!changeDetector.needsUpdate(name, entry) &&
                (name !in listeners || appliedVersions[name] == entry.archive.sha256)
            ) continue
            pending[name] = entry
        }

        if (pending.isEmpty()) {
            callback.onTotals(0, 0L)
            callback.onComplete(emptyList(), emptyList())
            return
        }

        val progress = SyncProgress()
        val estimatedBytes = synchronized(progress.lock) { progress.pendingNames.values.sum() }
        callback.onTotals(pending.size, estimatedBytes)

        val succeeded = ArrayList<String>()
        val errors = ArrayList<String>()
        val resultLock = Any()

        // withContext returns only after every launched child finishes, so onComplete below sees
        // all results. Each child catches its own failure, so one failing archive does not cancel
        // the others.
        withContext(Dispatchers.IO) {
            for ((name, entry) in pending) {
                launch {
                    try {
                        mutexPool.withPermit {
                            downloadEntry(name, entry, entry.assets.size.toLong(), callback, progress)
                        }
                        // The result lists are appended from parallel IO threads, hence the shared
                        // lock.
                        synchronized(resultLock) { succeeded += name }
                    } catch (t: Throwable) {
                        if (t is CancellationException) throw t
                        synchronized(resultLock) { errors += name }
                        callback.onFileError(name, t)
                    }
                }
            }
        }
        callback.onComplete(succeeded.toList(), errors.toList())
    }

    /**
     * Fetches the server manifest, falling back to the locally stored one on
     * network failure and recording that in [usingCachedManifest].
     */
    private suspend fun loadManifest(): Manifest {
        return try {
            syncer.load().also { usingCachedManifest = false }
        } catch (e: IOException) {
            manifestStore.read()?.also { usingCachedManifest = true } ?: throw e
        }
    }

    /**
     * Brings a single archive up to date.
     *
     * Downloads of the same archive are serialized by a per-name mutex. An archive
     * that is not stale only gets its listener notified. Otherwise the zip is copied
     * from the bundled assets or downloaded, extracted into the staging directory,
     * moved into [AssetsPaths.baseDir] and its state is stored, after which the
     * listener is notified. Temporary files are removed in every case.
     */
    private suspend fun downloadEntry(
        name: String,
        entry: ArchiveEntry,
        totalBytes: Long,
        callback: SyncCallback,
        syncProgress: SyncProgress,
    ) {
        // One ProgressSinks per archive name is shared by every concurrent sync, so a second
        // caller for the same archive receives the byte progress of the download already running.
        val state = downloadStates.getOrPut(name) { ProgressSinks() }
        val bytesSink = ByteProgressFunction(syncProgress, name, totalBytes, callback)
        synchronized(state) {
            state.sinks.add(bytesSink)
            // Replays the last reported progress to a sink that joins a download already in
            // progress.
            state.latest?.let { bytesSink.invoke(it.first, it.second) }
        }
        try {
            // The sink is registered before waiting on this mutex, so waiting callers still see
            // progress from the current holder.
            val mutex = downloadMutexes.getOrPut(name) { Mutex() }
            mutex.lock()
            try {
                // Checked again after the mutex is taken, because another coroutine may have
                // finished this archive while this one waited; then the listener is only notified.
                if (!changeDetector.needsUpdate(name, entry)) {
                    notifyListener(name, entry)
                    return
                }

                val archiveFile = File(dirs.archiveDir, "${name}.zip")
                val staging = File(dirs.stagingDir, name)
                val downloadUrl = baseUrl + entry.archive.path

                syncProgress.markDone(name)

                try {
                    // The bundled zip is tried first. A download happens only when it is missing
                    // or its hash does not match.
                    val usedAsset = copyBundledZip(name, entry, archiveFile)

                    if (!usedAsset) {
                        val sha256 = entry.archive.sha256
                        val onBytes: (Long, Long) -> Unit = { downloaded, total ->
                            synchronized(state) {
                                state.latest = downloaded to total
                                state.sinks.forEach { it.invoke(downloaded, total) }
                            }
                        }
                        withContext(Dispatchers.IO) {
                            rateLimiter.fetch(archiveFile, downloadUrl, onBytes, sha256)
                        }
                    }

                    zipExtractor.extract(archiveFile, staging, entry.assets)
                    // Held across the move and the state write so that other holders of this
                    // mutex, including the ManifestLoader it is passed to, never see moved files
                    // without their state record.
                    lockFactory.lock()
                    try {
                        fileMover.move(staging, dirs.baseDir)

                        archiveStateStore.write(
                            dirs.stateDir, name, ArchiveState(
                                entry.archive.sha256,
                                System.currentTimeMillis(),
                                entry.assets.associate { it.path to it.sha256 })
                        )
                    } finally {
                        lockFactory.unlock(null)
                    }
                    // Runs only after the state is written and the mutex is released, so the
                    // listener is never called while the move lock is held.
                    notifyListener(name, entry)
                } finally {
                    // Cleared so that a sink joining later does not replay progress from a
                    // finished or failed download.
                    synchronized(state) { state.latest = null }

                    // The zip and staging directory are removed whether the update succeeded or
                    // threw.
                    archiveFile.delete()
                    if (staging.exists()) staging.deleteRecursively()
                }
            } finally {
                mutex.unlock()
            }
        } finally {
            state.removeSink(bytesSink)
        }
    }

    /**
     * Notifies the listener of every pack whose current manifest hash differs
     * from the last one it was notified about.
     */
    private suspend fun refreshEntries() {
        for (name in listeners.keys) {
            val entry = findManifestEntry(name) ?: continue
            if (name !in listeners || appliedVersions[name] == entry.archive.sha256) continue
            val mutex = downloadMutexes.getOrPut(name) { Mutex() }
            // The per-name mutex keeps this notification from overlapping a running downloadEntry
            // for the same archive.
            mutex.withLock {
                runCatching { notifyListener(name, entry) }
            }
        }
    }

    // ---- bundled asset override ---------------------------------------------

    /**
     * Attempts to replace the network download by copying the pack zip
     * bundled with the app.
     *
     * @return {@code true} if the asset was found and its hash matched.
     */
    private suspend fun copyBundledZip(
        name: String,
        entry: ArchiveEntry,
        target: File,
    ): Boolean {
        val input: InputStream = try {
            assetReader.assets.open("${assetReader.folder}/$name.zip")
        } catch (e: IOException) {
            // A missing bundled zip is not an error; the caller downloads instead.
            return false
        }

        val matches = try {
            val sha = input.use {
                target.parentFile?.mkdirs()
                copyAndHash(it, target) { }
            }
            // Hex digests may differ in letter case, so the comparison ignores it.
            sha.equals(entry.archive.sha256, ignoreCase = true)
        } catch (e: IOException) {
            false
        }
        // A copy that failed or has the wrong hash is deleted so it is never extracted.
        if (!matches) target.delete()
        return matches
    }

    /** Reads the manifest bundled with the app. */
    private fun readBundledManifest(): Manifest =
        assetReader.assets.open("${assetReader.folder}/manifest.json").bufferedReader().use {
            gson.fromJson(it, Manifest::class.java)
        }

    /**
     * Fires the {@link ChangeListener} registered for pack {@code name}.
     * Skips the notification if the pack's hash has not changed since
     * the last notify (prevents duplicate callbacks).
     */
    private fun notifyListener(name: String, entry: ArchiveEntry) {
        val listener = listeners[name] ?: return
        val version = entry.archive.sha256
        if (appliedVersions[name] == version) return  // already notified
        listener.onFileReady(dirs.baseDir)
        // Recorded only after onFileReady returns. If the listener throws, the same version is
        // delivered again on the next notify.
        appliedVersions[name] = version
    }

    /**
     * Looks up the entry for the given pack in the locally stored manifest.
     * The manifest must belong to this bundle and version; a different version is
     * accepted only while the cached fallback is in use. Stale entries are skipped.
     */
    private fun findManifestEntry(name: String): ArchiveEntry? {
        val manifest = manifestStore.read()
            ?.takeIf { it.name == bundleName && (it.version == version || usingCachedManifest) }
        return manifest?.archives?.get(name)
            ?.takeIf { !changeDetector.needsUpdate(name, it) }
    }

    /**
     * Returns {@code true} if the locally stored manifest has an up-to-date
     * entry for [name].
     */
    fun hasEntry(name: String): Boolean = findManifestEntry(name) != null

    /**
     * Runs [block] on the internal scope with the wrapped [callback] and returns
     * a handle for the started work.
     */
    fun launchSync(callback: SyncCallback, block: suspend (SyncCallback) -> Unit): SyncHandle {
        val wrapped = callbackFactory.invoke(callback) as SyncCallback
        scope.launch {
            try {
                block(wrapped)
            } catch (t: Throwable) {
                // Any failure of block, including cancellation, is reported through onFailure
                // instead of reaching the scope.
                wrapped.onFailure(t)
            }
        }
        return SyncHandle()
    }

    // ---- callback interfaces & data classes ---------------------------------

    /**
     * Listener for per-pack extraction events.
     */
    interface ChangeListener {
        /**
         * Called when the files of a pack have been updated.
         *
         * @param file the directory containing the extracted files.
         */
        fun onFileReady(file: File)
    }

    /**
     * Thread-safe progress accumulator shared by the downloads of one sync.
     * Both maps are guarded by [lock].
     */
    class SyncProgress {
        val pendingNames = LinkedHashMap<String, Long>()
        val completedNames = LinkedHashMap<String, Long>()
        val lock = Any()

        /**
         * Records zero progress for {@code name}. Called right before its archive
         * is copied or downloaded.
         */
        fun markDone(name: String) {
            synchronized(lock) {
                completedNames[name] = 0L
            }
        }
    }

    /**
     * Callback for sync events. All methods do nothing by default.
     */
    abstract class SyncCallback {
        /** Receives the number of archives to update and the estimated total bytes. */
        open fun onTotals(fileCount: Int, estimatedTotalBytes: Long) {}

        /** Receives the name of an archive whose download begins. */
        open fun onFileStart(fileName: String) {}

        /** Byte-level progress for a single archive. */
        open fun onFileProgress(
            fileName: String,
            downloadedBytes: Long,
            estimatedTotalBytes: Long,
            downloadedFiles: Long,
            estimatedFileCount: Long,
        ) {
        }

        /** Receives the size and name of a finished archive. */
        open fun onFileDone(bytes: Long, fileName: String) {}

        /** Fired when updating an archive fails. */
        open fun onFileError(fileName: String, error: Throwable) {}

        /** Fired once at the end with the names that succeeded and failed. */
        open fun onComplete(done: List<String>, failed: List<String>) {}

        /** Fired when a failure prevents the sync from proceeding. */
        open fun onFailure(throwable: Throwable) {}
    }

    companion object {
        val reservedBundles = setOf("settings", "unit_buttons", "map_icons")
    }
}
