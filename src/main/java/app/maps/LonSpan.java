/*
 * Finds the longitude range of a point sequence and, when it is under 360 degrees, keeps the
 * points with longitudes unwrapped so a track crossing the antimeridian has no jump. fromPoints
 * tries computeSpan's unwrapped pass first and, if that is invalid, retries with raw longitudes.
 * getRelativePositions reads points, which is set only when valid is true.
 */
package app.maps;

import app.geometry.Point2D;
import geo.GeoMath;

import java.util.ArrayList;

public final class LonSpan {
    public boolean valid;
    public double minLng;
    public double maxLng;
    public ArrayList<LatLng> points = null;

    /**
     * The points in Web Mercator, scaled into the unit square with their proportions kept and
     * centred in it (a thumbnail's drawing positions); a single place lies at the centre.
     */
    public final ArrayList<Point2D> getRelativePositions() {
        ArrayList<Point2D> out = new ArrayList<>();
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (LatLng p : points) {
            Point2D m = new Point2D(GeoMath.lngToX(p.lng), GeoMath.latToY(p.lat));
            out.add(m);
            minX = Math.min(minX, m.x); maxX = Math.max(maxX, m.x);
            minY = Math.min(minY, m.y); maxY = Math.max(maxY, m.y);
        }
        double size = Math.max(maxX - minX, maxY - minY);
        for (Point2D m : out) {
            // Each axis is centred on its box midpoint and divided by the larger side; e.g. x from
            // 0 to 10 and y from 0 to 4 give size 10, so point (10, 2) maps to (1.0, 0.5) and y
            // stays within 0.3..0.7.
            m.x = size > 0 ? 0.5 + (m.x - (minX + maxX) / 2) / size : 0.5;
            m.y = size > 0 ? 0.5 + (m.y - (minY + maxY) / 2) / size : 0.5;
        }
        return out;
    }
    public abstract static class PointSource {
        public abstract LatLng pointAt(int i);
        public abstract int size2();
    }

    public static LonSpan fromPoints(PointSource src) {
        LonSpan span = new LonSpan();

        span.computeSpan(src);

        // An empty source returns here with valid false and points null.
        if (span.valid || src.size2() == 0)
            return span;

        double min, max;
        ArrayList<LatLng> pts = new ArrayList<>();

        // Fallback pass: longitudes are used as given, without unwrapping, and the span is valid
        // only if their raw range is under 360.
        min = max = src.pointAt(0).lng;
        pts.add(src.pointAt(0));

        for (int i = 1; i < src.size2(); i++) {
            double lng = src.pointAt(i).lng;

            min = Math.min(min, lng);
            max = Math.max(max, lng);

            pts.add(new LatLng(src.pointAt(i).lat, lng));
        }

        span.valid = max - min < 360.0f;

        if (span.valid) {
            span.minLng = min;
            span.maxLng = max;
            span.points = pts;
        }

        return span;
    }

    /**
     * Shifts by a single 360, which is enough for the difference of two longitudes inside
     * -180..180; exactly ±180 is returned unchanged.
     */
    public static double normalizeLongitude(double v) {
        if (v > 180.0f) return v - 360.0f;
        else if (v < -180.0f) return v + 360.0f;
        return v;
    }

    // Unwraps longitudes across the antimeridian so that consecutive points stay close
    public final void computeSpan(PointSource src) {
        double min;
        double max;
        double current;
        final int size = src.size2();

        if (size == 0) {
            valid = false;
            return;
        }

        min = max = current = src.pointAt(0).lng;
        final ArrayList<LatLng> pts = new ArrayList<>();
        pts.add(src.pointAt(0));

        for (int i = 1; i < src.size2(); i++) {
            LatLng ll = src.pointAt(i);

            double newLng = ll.lng;
            // The step from the previous unwrapped longitude is folded into -180..180; e.g. 179
            // then -179 gives a step of +2 and current 181, a span of 2 rather than 358.
            double normalized = normalizeLongitude(newLng - current);

            current += normalized;

            if (current < min) min = current;
            else
            if (current > max) max = current;

            pts.add(new LatLng(ll.lat, current));
        }

        // A track that winds fully around the globe reaches 360 and is invalid; minLng, maxLng and
        // points then keep their earlier values.
        valid = max - min < 360.0f;

        if (valid) {
            minLng = min;
            maxLng = max;
            points = pts;
        }
    }
}
