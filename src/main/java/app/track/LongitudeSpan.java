/*
 * Finds the west–east longitude range of a point sequence, along with a copy whose longitudes are
 * unwrapped into one continuous run, so a track crossing the antimeridian gets a range like 170 to
 * 190 instead of -180 to 180. of() tries unwrapping first and falls back to raw longitudes when
 * the unwrapped range reaches 360 degrees. west, east and unwrappedPoints are set only when valid
 * ends true.
 */
package app.track;

import java.util.ArrayList;

public final class LongitudeSpan {
    public double east;
    public ArrayList unwrappedPoints = null;
    public boolean valid;
    public double west;

    public static abstract class PointSource {
        public abstract GeoPoint getPoint(int i);

        public abstract int size();
    }

    public static LongitudeSpan of(PointSource pointSource) {
        LongitudeSpan longitudeSpan = new LongitudeSpan();
        longitudeSpan.computeSpan(pointSource);
        // Unwrapping drifted through a full turn, as a track circling the globe would; retry with
        // the raw longitudes, whose span is just their plain max minus min.
        if (!longitudeSpan.valid) {
            double longitude = pointSource.getPoint(0).longitude;
            double longitude2 = pointSource.getPoint(0).longitude;
            ArrayList arrayList = new ArrayList();
            arrayList.add(pointSource.getPoint(0));
            for (int i = 1; i < pointSource.size(); i++) {
                double longitude3 = pointSource.getPoint(i).longitude;
                longitude = Math.min(longitude, longitude3);
                longitude2 = Math.max(longitude2, longitude3);
                arrayList.add(new GeoPoint(pointSource.getPoint(i).latitude, longitude3));
            }
            boolean z = longitude2 - longitude < 360.0d;
            longitudeSpan.valid = z;
            if (z) {
                longitudeSpan.west = longitude;
                longitudeSpan.east = longitude2;
                longitudeSpan.unwrappedPoints = arrayList;
            }
        }
        return longitudeSpan;
    }

    /**
     * Shifts by at most one turn, so only inputs in [-540, 540] come back within [-180, 180].
     */
    public static double normalizeLongitude(double d) {
        if (d > 180.0d) {
            return d - 360.0d;
        }
        if (d < -180.0d) {
            return d + 360.0d;
        }
        return d;
    }

    // Unwraps longitudes so that consecutive points never jump across the antimeridian.
    public final void computeSpan(PointSource pointSource) {
        if (pointSource.size() == 0) {
            this.valid = false;
            return;
        }
        double d2 = pointSource.getPoint(0).longitude;
        double d3 = d2;
        double d4 = d2;
        ArrayList arrayList = new ArrayList();
        arrayList.add(pointSource.getPoint(0));
        for (int i = 1; i < pointSource.size(); i++) {
            GeoPoint point = pointSource.getPoint(i);
            // Adds the shortest signed step from the previous unwrapped value: previous 170 and
            // raw -170 give a step of -340, normalised to 20, so the point is stored at 190.
            d2 += normalizeLongitude(point.longitude - d2);
            if (d2 < d3) {
                d3 = d2;
            } else if (d2 > d4) {
                d4 = d2;
            }
            arrayList.add(new GeoPoint(point.latitude, d2));
        }
        boolean z = d4 - d3 < 360.0d;
        this.valid = z;
        if (z) {
            this.west = d3;
            this.east = d4;
            this.unwrappedPoints = arrayList;
        }
    }
}
