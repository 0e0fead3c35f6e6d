/*
 * Empty marker interface whose only member is an empty abstract base class.
 */
package app.track;

public interface Marker {
    public static abstract class MarkerBase {
    }
}
