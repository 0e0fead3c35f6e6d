package io.belledex.travelboast

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import app.assets.AssetBundleManager
import app.assets.LoadArchiveCoroutine
import app.assets.loadBundled
import app.assets.loadRequired
import app.callbacks.AssetLoadCompletionInvoker
import app.callbacks.DefaultRequestCallback
import app.callbacks.ModelLoadCallback
import app.handlers.UpToDateCallback
import okhttp3.OkHttpClient

/**
 * Loads the asset bundles that the screens need. A bundle that the app carries in its assets is
 * up to date; any other is a pack of the pack server, downloaded by AssetBundleManager into
 * files/assets/main while AssetsLoadingDialog shows the progress. The server's address is the
 * system property assets.baseUrl, read when the application starts (the app's own is not in the
 * code); without it there is no download source and such a bundle ends in ERROR.
 */
object AssetsManager {

    enum class DownloadStatus { UP_TO_DATE, DOWNLOADED, ERROR }

    private var loader: AssetBundleManager? = null

    /** The packs' loader; there is one once init found a download source. */
    val assetsLoader: AssetBundleManager
        get() = checkNotNull(loader) { "no download source: assets.baseUrl is not set" }

    /**
     * A downloaded settings pack replaces the unit settings (ModelLoadCallback). The packs that the
     * app carries, then the required ones, are synced at once, so a required pack that the server's
     * manifest changed comes down at the start.
     */
    fun init(application: TravelBoastApplication) {
        loader = System.getProperty("assets.baseUrl")?.let {
            AssetBundleManager(application, it, OkHttpClient(), mapOf("settings" to ModelLoadCallback()))
        }
        loader?.apply { launchSync(DefaultRequestCallback()) { loadBundled(it); loadRequired(it) } }
    }

    /**
     * Tells onLoad the status of the bundle named by key; refresh runs with the key when a
     * download changed the bundle. A pack to download shows AssetsLoadingDialog over context, an
     * activity.
     */
    fun load(
        key: String,
        context: Context,
        refresh: (String) -> Unit,
        onLoad: (DownloadStatus) -> Unit,
    ) = download(listOf(key), context, refresh, onLoad)

    /**
     * As load, for the bundles named together: UP_TO_DATE when each is in the app's assets or
     * installed, else those that are not download in one AssetsLoadingDialog and onLoad hears
     * once, when all are in or one failed; refresh, when given, runs with each downloaded name.
     */
    fun download(
        names: Collection<String>,
        context: Context,
        refresh: ((String) -> Unit)?,
        onLoad: (DownloadStatus) -> Unit,
    ) {
        val missing = names.filter { context.assets.list(it).isNullOrEmpty() && loader?.isAvailable(it) != true }
            .toSet()
        if (missing.isEmpty()) return UpToDateCallback(onLoad).run()
        if (loader == null) return onLoad(DownloadStatus.ERROR)
        val activity = context as FragmentActivity
        val dialog = AssetsLoadingDialog()
        dialog.arguments = Bundle().apply { putStringArrayList("ARCHIVES", ArrayList(missing)) }
        // The dialog would otherwise start a load of its own when it starts.
        dialog.assetsLoadRequested = true
        dialog.show(activity.supportFragmentManager, "AssetsLoadingDialog tag")
        loadArchives(activity, dialog, missing, refresh, onLoad)
    }

    /**
     * Downloads the named packs one after another while the dialog shows the progress. When all
     * are in, refresh runs with each name, the dialog closes and callback gets DOWNLOADED; else
     * the dialog shows the error and callback gets ERROR. Both wait until the activity is started
     * and are dropped when it is destroyed first.
     */
    fun loadArchives(
        activity: FragmentActivity,
        dialog: AssetsLoadingDialog,
        names: Set<String>,
        refresh: ((String) -> Unit)?,
        callback: ((DownloadStatus) -> Unit)?,
    ) {
        val lifecycle = activity.lifecycle
        val listener = object : AssetBundleManager.SyncListener() {
            var finished = 0
            var done = false

            override fun onFileProgress(name: String, bytesRead: Long, bytesTotal: Long, overallBytesRead: Long, overallBytesTotal: Long) =
                dialog.setProgress(overallBytesRead, overallBytesTotal)

            override fun onFinished(success: List<String>, failures: List<String>) {
                if (failures.isNotEmpty()) finish(DownloadStatus.ERROR)
                else if (++finished == names.size) finish(DownloadStatus.DOWNLOADED)
            }

            override fun onError(error: Throwable) = finish(DownloadStatus.ERROR)

            fun finish(status: DownloadStatus) {
                if (done) return
                done = true
                if (status == DownloadStatus.DOWNLOADED && refresh != null) names.forEach(refresh)
                val deliver = AssetLoadCompletionInvoker(status, dialog, callback)
                val state = lifecycle.currentState
                if (state.isAtLeast(Lifecycle.State.STARTED)) {
                    deliver.invoke()
                } else if (state != Lifecycle.State.DESTROYED) {
                    lifecycle.addObserver(`AssetsManager$runWhenStarted$1`(lifecycle, deliver) { })
                }
            }
        }
        // The listener hears of each step on the main thread (ThrottledDownloadListener).
        assetsLoader.launchSync(listener) { sync -> names.forEach { LoadArchiveCoroutine(assetsLoader, it)(sync) } }
    }
}
