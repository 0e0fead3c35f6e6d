// A plain stand-in for Mapbox Maps, which is not served; draws nothing.
package com.mapbox.maps

import android.graphics.Bitmap
import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.None
import com.mapbox.bindgen.Value
import java.util.Locale

/**
 * A loaded style: the URI it came from and the locale its labels were shown in (none until
 * localizeLabels). Images and the projection are taken; as the stand-in draws nothing, they are
 * not kept.
 */
open class MapboxStyleManager {
    var styleURI: String = ""
        internal set

    var labelLocale: Locale? = null
        internal set

    fun addImage(imageId: String, bitmap: Bitmap) {
    }

    fun setStyleProjection(properties: Value): Expected<String, None> = Expected(null, None())
}
