package app.bundled

import android.content.res.AssetManager

/**
 * The packs that the app carries in its own assets, under basePath: a manifest.json and a zip for
 * each pack (name.zip). The build carries none, so every pack comes from the pack server.
 */
class BundledAssets(val assetManager: AssetManager) {
    val basePath = "packs"
}
