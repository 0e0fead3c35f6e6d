package model

import com.mapbox.geojson.Point

/**
 * A route: its points, in order.
 */
class Route {
    val points: ArrayList<Point> = ArrayList()
}
