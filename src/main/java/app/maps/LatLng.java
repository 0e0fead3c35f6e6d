/*
 * Immutable latitude/longitude pair in degrees, built directly or from a Mercator-projected point,
 * with a great-circle distance between two pairs.
 */
package app.maps;

import geo.Mercator;
import app.geometry.Point2D;

public final class LatLng {
    public final double lng;
    public final double lat;

    /**
     * Arguments come latitude first, the reverse of the field declaration order; fromPoint and
     * LonSpan pass them in this order.
     */
    public LatLng(double lat, double lng) {
        this.lng = lng; this.lat = lat;
    }

    public static LatLng fromPoint(Point2D p) {
        return new LatLng(Mercator.yToLatitude(p.y), Mercator.xToLongitude(p.x));
    }

    // Haversine distance in metres
    public final double distanceTo(LatLng other) {
        double otherLat = other.lat;
        double otherLng = other.lng;

        double latRad = lat * Math.PI / 180.0;
        double otherLatRad = otherLat * Math.PI / 180.0;
        double deltaLatRad = otherLatRad - latRad;
        double deltaLngRad = otherLng * Math.PI / 180.0 - lng * Math.PI / 180.0;

        // a is the haversine term, sin²(Δlat/2) plus cos·cos·sin²(Δlng/2), so identical points
        // give 0; c is the central angle, scaled by a 6378.137 km radius into metres.
        double a = Math.sin(deltaLngRad / 2.0) * (Math.sin(deltaLngRad / 2.0)
                * (Math.cos(otherLatRad) * Math.cos(latRad)))
                + Math.sin(deltaLatRad / 2.0) * Math.sin(deltaLatRad / 2.0);

        double c = 2.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1.0 - a));
        return c * 6378.137 * 1000.0;
    }
}
