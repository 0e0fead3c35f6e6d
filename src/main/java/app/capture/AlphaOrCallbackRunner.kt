/*
 * Bundles two deferred actions into one Runnable, chosen by the kind each constructor sets: kind 0
 * makes a MapView fully opaque, and kind 1 reports failure to a LoadListener.
 */
package app.capture

import com.mapbox.maps.MapView
import dataprovider.LoadListener
import dataprovider.LoadSource

class AlphaOrCallbackRunner private constructor(
    val kind: Int,
    val target: Any,
) : Runnable {

    constructor(mapView: MapView) : this(0, mapView)

    constructor(listener: LoadListener, source: LoadSource) : this(1, listener)

    override fun run() {
        when (kind) {
            0 -> {
                val mapView = target as MapView
                mapView.alpha = 1.0f
            }
            else -> {
                val listener = target as LoadListener
                listener.onFailure()
            }
        }
    }
}
