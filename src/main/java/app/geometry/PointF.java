/*
 * Immutable pair of float coordinates, set once in the constructor.
 */
package app.geometry;

public final class PointF {
    public final float x;
    public final float y;

    public PointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
