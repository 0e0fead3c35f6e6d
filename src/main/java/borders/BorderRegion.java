/*
 * Holds one border as parallel vertex arrays with a bounding box, a two-character code and an
 * area, and answers point containment. The polygon shape is only built from the vertex arrays the
 * first time a point falls inside the box, then reused.
 */
package borders;

import app.geometry.Point2D;
import app.geometry.PointF;

import bitmaps.Shapes;

import shapes.PolygonShape;

public final class BorderRegion {

    public Shapes.Shape polygon;

    public String code;

    public float[] xs;

    public float[] ys;

    public PointF min;

    public PointF max;

    public double area;

    public BorderRegion() {
        polygon = null;
    }

    public final boolean containsPoint(final Point2D point) {
        boolean ok = false;
        // Bounds are inclusive; a point outside the box returns false without building or touching
        // the polygon.
        if (min.x <= point.x && min.y <= point.y &&
                point.x <= max.x && point.y <= max.y) {
            Shapes.Shape polygon1 = polygon;
            if (polygon1 == null) {
                // Built lazily on the first point inside the bounding box
                PolygonShape shape = new PolygonShape();
                this.polygon = shape;
                shape.addPoint(xs[0], ys[0]);
                // Vertex 0 is added before the loop, so xs must hold at least one vertex.
                for (int i = 1; i < xs.length; i++) {
                    this.polygon.addPoint(xs[i], ys[i]);
                }
                polygon1 = this.polygon;
            }
            // Double coordinates are narrowed to float for the shape's test.
            ok = polygon1.contains((float) point.x, (float) point.y);
        }
        return ok;
    }
}
