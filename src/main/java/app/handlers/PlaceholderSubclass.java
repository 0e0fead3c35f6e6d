/*
 * Concrete subclass of AssetSyncManager.SyncCallback that adds and overrides nothing.
 */
package app.handlers;

import app.assetloader.AssetSyncManager;

public final class PlaceholderSubclass extends AssetSyncManager.SyncCallback {
}
