/*
 * Place result that adds nothing to CoordinateAddress and hands every constructor argument to it
 * unchanged.
 */
package geocoding;

public final class GeocodingPlace extends CoordinateAddress {
    public GeocodingPlace(String id, String name, String description, GeocodingCoordinates coords, boolean hasChildren, String uri) {
        super(id, name, description, coords, hasChildren, uri);
    }
}
