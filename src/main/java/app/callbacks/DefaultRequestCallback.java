/*
 * Subclasses AssetBundleManager.SyncListener without adding or overriding anything.
 */
package app.callbacks;

import app.assets.AssetBundleManager;

public final /* synthetic */ class DefaultRequestCallback extends AssetBundleManager.SyncListener {
}
