/*
 * Reads manifest.json from the asset base path and parses it with the loader's Gson, returning
 * null when the file can't be opened or parsing throws.
 */
package app.assetloader

import io.belledex.travelboast.assets.Manifest
import java.io.IOException
import java.io.InputStreamReader

class ReadManifestFunction(
    private val loader: AssetsLoader,
) : () -> Manifest? {

    override fun invoke(): Manifest? = try {
        val assetsPath = "${loader.assetReader.basePath}/manifest.json"
        val stream = try {
            loader.assetReader.assetManager.open(assetsPath)
        } catch (e: IOException) {
            null
        }
        // use closes the stream once parsing ends, and the reader decodes its bytes as UTF-8.
        stream?.use { loader.gson.fromJson(InputStreamReader(it, Charsets.UTF_8), Manifest::class.java) }
    } catch (ex: Exception) {
        null
    }
}
