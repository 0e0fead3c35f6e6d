/*
 * Adapts a shared point list for BarchartView, mapping each Point to a latitude/longitude
 * Distribution.
 */
package io.belledex.travelboast

import com.mapbox.geojson.Point
import kotlin.jvm.internal.Ref
import app.maps.BarchartView
import app.maps.Distribution

class PointAdapter(
    private val points: Ref.ObjectRef<List<Point>>
) : BarchartView.Adapter() {
    override fun getDistribution(index: Int): Distribution {
        // Reads through the ref each call, so a reassigned list shows up immediately.
        val point = points.element[index]
        return Distribution(point.latitude(), point.longitude())
    }

    override val count: Int
        get() = points.element.size
}
