/*
 * Immutable float rectangle given by its four edges, with width, height and centre worked out on
 * each call and value equality over all four edges. No check orders the edges, so width() or
 * height() comes out negative when right is less than left or bottom is less than top.
 */
package app.mediaedit;

public final class Box {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;

    public Box(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Midpoint of the horizontal edges: for example, left 10 and right 30 give 20.
     */
    public final float centerX() {
        return (left + right) / 2;
    }

    public final float centerY() {
        return (top + bottom) / 2;
    }

    public final float height() {
        return bottom - top;
    }

    public final float width() {
        return right - left;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Box)) {
            return false;
        }
        Box other = (Box) o;
        // Float.compare makes NaN equal to NaN and keeps 0.0 apart from -0.0, which matches
        // Float.hashCode.
        if (Float.compare(left, other.left) != 0) {
            return false;
        }
        if (Float.compare(top, other.top) != 0) {
            return false;
        }
        if (Float.compare(right, other.right) != 0) {
            return false;
        }
        return Float.compare(bottom, other.bottom) == 0;
    }

    @Override
    public final int hashCode() {
        int i = Float.hashCode(left) * 31;
        int i1 = (Float.hashCode(top) + i) * 31;
        int i2 = (Float.hashCode(right) + i1) * 31;
        return Float.hashCode(bottom) + i2;
    }

    @Override
    public final String toString() {
        return "Box(left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom + ")";
    }
}
