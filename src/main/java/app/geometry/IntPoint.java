/*
 * Mutable integer point with value equality on x and y, usable as a hash key as long as its fields
 * stay unchanged.
 */
package app.geometry;

public final class IntPoint {
    public int x;
    public int y;

    public IntPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public final int hashCode() {
        // Example: (1, 2) hashes to (31 + 1) * 31 + 2 = 994.
        int n = 31;
        int result = 1;
        result = n * result + this.x;
        result = n * result + this.y;
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        IntPoint other = (IntPoint) obj;
        if (this.x != other.x)
            return false;
        if (this.y != other.y)
            return false;
        return true;
    }
}
