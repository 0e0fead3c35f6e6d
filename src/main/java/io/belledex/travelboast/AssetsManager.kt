package io.belledex.travelboast

import android.content.Context

/**
 * Loads the asset bundles that the screens need. A bundle that the app carries in its assets is
 * up to date; no download source is set, so any other bundle ends in ERROR.
 */
object AssetsManager {

    enum class DownloadStatus { UP_TO_DATE, DOWNLOADED, ERROR }

    /**
     * Tells onLoad the status of the bundle named by key; refresh runs with the key when a
     * download changed the bundle.
     */
    fun load(
        key: String,
        context: Context,
        refresh: (String) -> Unit,
        onLoad: (DownloadStatus) -> Unit,
    ) {
        val files = context.assets.list(key)
        onLoad(if (files.isNullOrEmpty()) DownloadStatus.ERROR else DownloadStatus.UP_TO_DATE)
    }
}
