/*
 * Immutable latitude/longitude pair in degrees, made directly or from a Mercator coordinate via
 * geo.Mercator, that measures the great-circle distance to another point.
 */
package app.track;

import geo.Mercator;
import geom.MercatorCoordinate;

public final class GeoPoint {
    public final double latitude;
    public final double longitude;

    public GeoPoint(double d, double d2) {
        this.latitude = d;
        this.longitude = d2;
    }

    public static GeoPoint fromPoint(MercatorCoordinate coordinate) {
        return new GeoPoint(Mercator.yToLatitude(coordinate.y), Mercator.xToLongitude(coordinate.x));
    }

    // Haversine great-circle distance in metres.
    public final double distanceTo(GeoPoint geoPoint) {
        double d = geoPoint.latitude;
        double radians = (this.latitude * 3.141592653589793d) / 180.0d;
        double radians2 = (d * 3.141592653589793d) / 180.0d;
        double radians3 = (this.longitude * 3.141592653589793d) / 180.0d;
        // sin and cos together form the haversine value a: the latitude half-difference term plus
        // the longitude term scaled by both latitude cosines.
        double sin = Math.sin((radians2 - radians) / 2.0d) * Math.sin((radians2 - radians) / 2.0d);
        double cos = Math.cos(radians) * Math.cos(radians2) * Math.sin((((geoPoint.longitude * 3.141592653589793d) / 180.0d) - radians3) / 2.0d) * Math.sin((((geoPoint.longitude * 3.141592653589793d) / 180.0d) - radians3) / 2.0d);
        // 2·atan2(√a, √(1−a)) is the central angle; multiplying by 6378.137 km and then by 1000
        // gives metres.
        return Math.atan2(Math.sqrt(sin + cos), Math.sqrt(1.0d - (sin + cos))) * 2.0d * 6378.137d * 1000.0d;
    }
}
