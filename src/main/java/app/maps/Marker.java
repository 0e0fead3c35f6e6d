/*
 * Marker type declaring only an empty nested abstract Holder class.
 */
package app.maps;

public interface Marker {

    abstract class Holder {
    }
}
