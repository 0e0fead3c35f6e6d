package units

import android.content.Context

/**
 * Reads files bundled in the app's assets. contextProvider must be set before the first read.
 */
object AssetReader {

    var contextProvider: (() -> Context)? = null

    @JvmStatic
    fun readText(path: String): String {
        val context = contextProvider!!()
        return context.assets.open(path).bufferedReader(Charsets.UTF_8).use { it.readText() }
    }
}
