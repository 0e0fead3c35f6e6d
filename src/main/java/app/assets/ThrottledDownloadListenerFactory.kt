/*
 * A function value that wraps a sync listener in a new ThrottledDownloadListener on each call.
 */
package app.assets

internal class ThrottledDownloadListenerFactory : (AssetBundleManager.SyncListener) -> ThrottledDownloadListener {
    override fun invoke(delegate: AssetBundleManager.SyncListener): ThrottledDownloadListener =
        ThrottledDownloadListener(delegate)
}
