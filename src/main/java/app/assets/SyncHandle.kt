package app.assets

/** What AssetBundleManager.launchSync gives back for the sync it started. */
class SyncHandle
