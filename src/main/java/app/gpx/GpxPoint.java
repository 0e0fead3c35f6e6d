/*
 * Immutable latitude and longitude pair with value equality, so points can be compared and used as
 * hash keys.
 */
package app.gpx;

/**
 * Опорная часть GPX пути
 * */
public final class GpxPoint {

    /**
     * Позиция
     * */
    public final double lat;

    /**
     * Позиция
     * */
    public final double lon;

    public GpxPoint(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof GpxPoint)) {
            return false;
        }

        GpxPoint point = (GpxPoint) object;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which keeps
        // equals consistent with hashCode.
        if (Double.compare(this.lat, point.lat) != 0) {
            return false;
        }
        return Double.compare(this.lon, point.lon) == 0;
    }

    public final int hashCode() {
        // Computes lat hash times 31 plus lon hash, so swapped coordinates hash differently; int
        // overflow simply wraps.
        return Double.hashCode(this.lon) + (Double.hashCode(this.lat) * 31);
    }

    public final String toString() {
        return "GpxPoint(lat=" + this.lat + ", lon=" + this.lon + ")";
    }
}
