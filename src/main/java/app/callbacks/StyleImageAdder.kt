/*
 * Registers the held bitmap under imageId in whichever Mapbox style manager it is invoked with.
 */
package app.callbacks

import android.graphics.Bitmap
import com.mapbox.maps.MapboxStyleManager

class StyleImageAdder(
    val bitmap: Bitmap,
    val imageId: String,
) : Function1<MapboxStyleManager, Unit> {
    override fun invoke(styleManager: MapboxStyleManager) {
        styleManager.addImage(imageId, bitmap)
    }
}
