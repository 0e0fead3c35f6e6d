/*
 * Keeps a search engine and time formatter as private fields and shares one BitmapEncodeOptions
 * instance through its companion.
 */
package app.thumbnail

import view.AssetPath
import app.result.TimeFormatter
import co.u0_2
import com.mapbox.search.internal.bindgen.SearchEngineInterface
import app.image.BitmapEncodeOptions

internal class SearchContext(
    uuidProvider: AssetPath,
    private val searchEngine: SearchEngineInterface,
    workerDispatcher: u0_2,
    private val timeFormatter: TimeFormatter
) {

    companion object {
        /**
         * JvmField exposes the value to Java as a plain static field.
         */
        @java.lang.Deprecated
        @JvmField
        val encodeOptions = BitmapEncodeOptions()
    }
}
