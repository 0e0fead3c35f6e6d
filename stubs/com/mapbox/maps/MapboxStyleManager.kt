// A plain stand-in for Mapbox Maps, which is not served; draws nothing.
package com.mapbox.maps

import android.graphics.Bitmap

/** Keeps the images added to a style under their ids. */
open class MapboxStyleManager {
    private val images = HashMap<String, Bitmap>()

    fun addImage(imageId: String, bitmap: Bitmap) {
        images[imageId] = bitmap
    }

    fun hasStyleImage(imageId: String): Boolean = imageId in images
}
