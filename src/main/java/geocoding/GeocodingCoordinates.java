/*
 * Immutable latitude and longitude pair whose equality, hash and text form all depend on both
 * numbers.
 */
package geocoding;

/**
 * Latitude ({@code lat}) and longitude ({@code lon}) of a geocoding result.
 */
public final class GeocodingCoordinates {
    public final double lat;
    public final double lon;

    public GeocodingCoordinates(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof GeocodingCoordinates)) {
            return false;
        } else {
            GeocodingCoordinates other2 = (GeocodingCoordinates) other;
            // Double.compare, not ==, treats NaN as equal to itself and 0.0 as unequal to -0.0, in
            // step with Double.hashCode.
            if (Double.compare(lat, other2.lat) != 0) {
                return false;
            } else {
                return Double.compare(lon, other2.lon) == 0;
            }
        }
    }

    @Override
    public int hashCode() {
        // Computes 31 * hash(lat) + hash(lon), so swapping lat and lon usually changes the hash.
        int hash = Double.hashCode(lat);
        return Double.hashCode(lon) + hash * 31;
    }

    @Override
    public String toString() {
        return "GeocodingCoordinates(lat=" + lat + ", lon=" + lon + ')';
    }
}
