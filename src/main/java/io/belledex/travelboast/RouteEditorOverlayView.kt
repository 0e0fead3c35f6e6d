/*
 * Serves the Mapbox points held in a shared ObjectRef as GeoPoint(latitude, longitude) by index.
 * The ref is read on every call, so replacing its list changes what getPoint and size2 return.
 */
package io.belledex.travelboast

import com.mapbox.geojson.Point
import kotlin.jvm.internal.Ref
import app.track.GeoPoint
import track.PointSequence

class PointSource(val ref: Ref.ObjectRef<List<Point>>) : PointSequence.Source() {
    override fun getPoint(i: Int): GeoPoint {
        val point = ref.element[i]
        return GeoPoint(point.latitude(), point.longitude())
    }

    override fun size2(): Int = ref.element.size
}
