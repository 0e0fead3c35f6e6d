/*
 * Reads manifest.json under the asset base path and parses it with Gson, returning null when the
 * file cannot be opened or parsing throws.
 */
package app.assets

import io.belledex.travelboast.assets.Manifest
import java.io.IOException
import java.io.InputStreamReader

internal fun AssetBundleManager.fetchManifest(): Manifest? {
    return try {
        val path = "${assetSource.basePath}/manifest.json"
        val stream = try {
            assetSource.assetManager.open(path)
        } catch (_: IOException) {
            null
        }

        // use closes the stream even when parsing fails.
        stream?.use {
            gson.fromJson(
                InputStreamReader(it, Charsets.UTF_8),
                Manifest::class.java
            )
        }
    } catch (_: Exception) {
        null
    }
}
