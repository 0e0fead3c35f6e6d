/*
 * Mutable holder for two ints, with no equality or hashing of its own.
 */
package app.geometry;

public final class IntPair {
    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
