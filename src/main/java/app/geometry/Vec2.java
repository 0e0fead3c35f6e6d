/*
 * Mutable two-component double vector; copy returns an independent instance with the same values.
 */
package app.geometry;

public final class Vec2 {
    public double x;
    public double y;

    public final Vec2 copy(){
        return new Vec2(this.x, this.y);
    }

    public Vec2(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
