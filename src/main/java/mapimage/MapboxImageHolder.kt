/*
 * Converts the given bitmap into a Mapbox Image eagerly, when the holder is constructed.
 */
package mapimage

import android.graphics.Bitmap
import com.mapbox.maps.Image
import com.mapbox.maps.toMapboxImage

class MapboxImageHolder(bitmap: Bitmap, id: String) {
    val image: Image = bitmap.toMapboxImage()
}
