/*
 * Immutable chromaticity pair (x, y) that converts to an XYZ triple with Y fixed at 1, and
 * compares and hashes both coordinates exactly.
 */
package color;

public final class WhitePoint {
    public final float x;

    public final float y;

    public WhitePoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final float[] toXyz() {
        float x = this.x;
        float y = this.y;
        // X = x/y, Z = (1-x-y)/y; for (0.31271, 0.32902) this gives about (0.9504, 1, 1.0889), and
        // y = 0 yields infinite or NaN parts.
        return new float[]{x / y, 1.0F, (1.0F - x - y) / y};
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof WhitePoint)) {
            return false;
        }
        WhitePoint other = (WhitePoint) o;
        // Float.compare treats NaN as equal to NaN and 0.0 as distinct from -0.0, consistent with
        // Float.hashCode.
        if (Float.compare(x, other.x) != 0) {
            return false;
        }
        return Float.compare(y, other.y) == 0;
    }

    @Override
    public final int hashCode() {
        int result = Float.hashCode(x) * 31;
        return Float.hashCode(y) + result;
    }

    @Override
    public final String toString() {
        return "WhitePoint(x=" + x + ", y=" + y + ")";
    }
}
