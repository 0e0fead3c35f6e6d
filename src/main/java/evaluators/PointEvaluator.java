package evaluators;

import android.animation.TypeEvaluator;

import com.mapbox.geojson.Point;

/**
 * This evaluator performs linear interpolation between two <code>Point</code> values.
 * Altitude is interpolated only when both points have one.
 */

public final class PointEvaluator implements TypeEvaluator {

    // This function returns the result of linearly interpolating the start and end Point
    // values, with <code>fraction</code> representing the proportion between the start
    // and end values. The calculation is a simple parametric equation for linear translation.
    @Override
    public final Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both values must be Points; any other type throws ClassCastException here.
        var mockPoint = (Point) startValue;
        var lng = mockPoint.longitude();

        var mockPoint2 = (Point) endValue;
        var lng2 = mockPoint2.longitude();
        // Example: fraction 0.25 from longitude 10 to 20 gives 12.5. Fractions outside 0..1
        // extrapolate past the endpoints.
        var longitude = lng + (lng2 - lng) * (double) fraction;

        var lat = mockPoint.latitude();
        var lat2 = mockPoint2.latitude();
        var latitude = lat + (lat2 - lat) * (double) fraction;

        // If either end lacks altitude, the result is two-dimensional and any altitude on the
        // other end is dropped.
        if (!mockPoint.hasAltitude() || !mockPoint2.hasAltitude()) {
            return Point.fromLngLat(longitude, latitude);
        }
        var altitude = mockPoint.altitude();
        var alt2 = mockPoint2.altitude();
        var alti = altitude + (alt2 - altitude) * (double) fraction;
        return Point.fromLngLat(longitude, latitude, alti);
    }
}
