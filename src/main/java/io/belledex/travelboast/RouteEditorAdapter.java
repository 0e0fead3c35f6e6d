/*
 * Exposes the overlay view's route points as a point source. pointCount is the size of the view's
 * points list, and getPoint turns the RoutePoint at an index into a GeoPoint built from its
 * latitude and longitude.
 */
package io.belledex.travelboast;

import app.route.RoutePoint;
import app.track.GeoPoint;
import app.track.LongitudeSpan;

import com.mapbox.geojson.Point;

/**
 * Data source over route edited.
 */
public final class RouteEditorAdapter extends LongitudeSpan.PointSource {
    public final RouteEditorOverlayView overlayView;

    public RouteEditorAdapter(RouteEditorOverlayView view) {
        super();
        this.overlayView = view;
    }

    @Override
    public final GeoPoint getPoint(int index) {
        // index must lie in 0 to pointCount() - 1, because the list is read directly.
        Point point = ((RoutePoint)this.overlayView.points.get(index)).point;
        return new GeoPoint(point.latitude(), point.longitude());
    }

    @Override
    public final int pointCount() {
        return this.overlayView.points.size();
    }
}
