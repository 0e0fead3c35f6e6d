/*
 * Immutable rectangle with a double origin and size and with value equality. The crop code uses
 * its values as fractions of the image, where a full-frame span is 1.0. No range check is made, so
 * values below 0 or above 1 are kept as given.
 */
package app.mediaedit;

public final class NormRect {
    public final double x;
    public final double y;
    public final double width;
    public final double height;

    public NormRect(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NormRect)) {
            return false;
        }
        NormRect other = (NormRect) o;
        // Double.compare treats NaN as equal to itself and keeps 0.0 apart from -0.0, consistent
        // with Double.hashCode.
        if (Double.compare(x, other.x) != 0) {
            return false;
        }
        if (Double.compare(y, other.y) != 0) {
            return false;
        }
        if (Double.compare(width, other.width) != 0) {
            return false;
        }
        return Double.compare(height, other.height) == 0;
    }

    @Override
    public final int hashCode() {
        int result = ((Double.hashCode(x) * 31 + Double.hashCode(y)) * 31 + Double.hashCode(width)) * 31;
        return Double.hashCode(height) + result;
    }

    @Override
    public final String toString() {
        return "NormRect(x=" + x + ", y=" + y + ", width=" + width + ", height=" + height + ")";
    }
}
