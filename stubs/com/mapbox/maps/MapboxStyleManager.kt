// A plain stand-in for Mapbox Maps, which is not served; draws nothing.
package com.mapbox.maps

import android.graphics.Bitmap

/** Takes the images added to a style; as the stand-in draws nothing, they are not kept. */
open class MapboxStyleManager {
    fun addImage(imageId: String, bitmap: Bitmap) {
    }
}
