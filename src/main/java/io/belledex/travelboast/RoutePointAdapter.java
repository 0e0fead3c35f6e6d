/*
 * Presents the overlay's live point list as a LonSpan.PointSource, converting each entry on
 * request rather than copying the list.
 */
package io.belledex.travelboast;

import com.mapbox.geojson.Point;

import app.maps.LatLng;
import app.maps.LonSpan;
import app.overlay.RoutePoint;

public final class RoutePointAdapter extends LonSpan.PointSource {

    public final RouteEditorOverlayView overlay;

    public RoutePointAdapter(RouteEditorOverlayView overlay) {
        super();
        this.overlay = overlay;
    }

    @Override
    public final LatLng pointAt(int index) {
        RoutePoint item = (RoutePoint) overlay.points.get(index);
        Point point = item.point;
        // Coordinates are read by name and passed latitude first, whatever order the Mapbox Point
        // stores them in.
        return new LatLng(point.latitude(), point.longitude());
    }

    @Override
    public final int size2() {
        return overlay.points.size();
    }
}
