/*
 * Holds an immutable cubic Bezier segment; the constructor takes the end point before the two
 * control points, so argument order matters at call sites.
 */
package app.geometry;

public final class CubicCurve {
    public final Point2D start;
    public final Point2D end;
    public final Point2D control1;
    public final Point2D control2;
    public CubicCurve(Point2D start, Point2D end, Point2D control1, Point2D control2) {
        this.start = start;
        this.end = end;
        this.control1 = control1;
        this.control2 = control2;
    }
}
