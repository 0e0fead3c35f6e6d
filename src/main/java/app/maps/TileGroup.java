/*
 * One cell of a TileGrid: its view bounds, size, the grid positions and centres it covers, plus
 * zoom, tile key and flags. The no-argument constructor leaves every field unset for the caller to
 * fill.
 */
package app.maps;

import app.geometry.Bounds;
import app.geometry.IntPoint;
import app.geometry.Point2D;
import app.geometry.Vec2;

import java.util.ArrayList;

public final class TileGroup {
    public boolean highlighted;
    public Bounds bounds;
    public ArrayList<IntPoint> indices;
    public ArrayList<Point2D> centers;
    public boolean small;
    public int zoom;
    public Vec2 size;
    public IntPoint key;
    public TileGroup() {}
    public TileGroup(Bounds bounds, Vec2 size, int x, int y, Point2D origin, boolean
            highlighted) {
        indices = new ArrayList<>();
        centers = new ArrayList<>();
        small = false;
        this.highlighted = false;
        zoom = 0;
        key = new IntPoint(0, 0);
        this.bounds = bounds;
        this.size = size;
        indices.add(new IntPoint(x, y));
        centers.add(origin);
        this.highlighted = highlighted;
        // small is derived rather than passed, e.g. size (0.5, 3) gives true; key stays (0, 0) and
        // the x, y grid position goes into indices.
        small = size.x < 1 || size.y < 1;
    }
}
