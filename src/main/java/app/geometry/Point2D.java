/*
 * Mutable double-precision point with Euclidean distance and linear interpolation; copy and lerp
 * return new points and leave this one unchanged.
 */
package app.geometry;

public final class Point2D {
    public double x;
    public double y;

    public final Point2D copy(){
        return new Point2D(this.x, this.y);
    }

    public Point2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public final double distanceTo(Point2D other) {
        double dx = this.x - other.x;
        double dy = this.y - other.y;
        double sum = dx * dx + dy * dy;
        return Math.sqrt(sum);
    }

    /**
     * Factor 0 gives this point and 1 gives other; e.g. from (0,0) to (10,4) at 0.25 the result is
     * (2.5,1).
     */
    public final Point2D lerp(Point2D other, double factor) {
        double x_ = this.x + (other.x - this.x) * factor;
        double y_ = this.y + (other.y - this.y) * factor;
        return new Point2D( x_,  y_);
    }
}
