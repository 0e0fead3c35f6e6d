/*
 * Receives one Mapbox geojson Point through onPoint.
 */
package app.maps.api;

import com.mapbox.geojson.Point;

public interface PointCallback {
    void onPoint(Point point);
}
