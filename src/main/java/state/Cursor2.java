/*
 * Holds one mutable ListenerRef entry, and declares an empty nested Tag type.
 */
package state;

public final class Cursor2 {
    public ListenerRef entry;

    public static final class Tag {
    }
}
