/*
 * Builds a route layer's two tile grids. From the profile's bounds and viewport it derives a
 * radius, pads the area by multiples of it, and picks two zoom levels: one from the radius for the
 * outline grid, masked to tiles near the route, and one from the area's larger side for the fill
 * grid, which covers the whole padded area. Both grids' cells are collected into tiles, outline
 * first, and rendering can start on a background thread.
 */
package app.maps;

import app.geometry.CurvePath;
import app.geometry.Point2D;
import app.geometry.Vec2;

import app.handlers.BackgroundTask2;

import app.level.SceneBuilder;

import app.route2.Route;

import java.util.ArrayList;

public final class TileLayer extends MapLayer {

    public final int tileSize = 256;
    public Point2D corner = new Point2D(0.0f, 0.0f);
    public final ArrayList<TileGroup> tiles = new ArrayList<>();

    public TileLayer(Route r, double score, SceneBuilder host, boolean localized) {
        super(r, host);

        if (model != null) {
            Point2D anchor = model.bounds.copy();
            Vec2 dims = model.viewport.copy();

            // Route length divided by computeScore(score), floored at 0.0001 so it is never zero
            // or negative as a divisor below.
            double baseRadius = Math.max(0.0001,
                    ((CurvePath) model.curve.path).length() / model.computeScore(score));

            // Padding is 100 radii left, right and below and 200 above; top is then clamped at 0
            // and bottom at TileGrid.MAX_EXTENT.
            double left = anchor.x - (baseRadius * (100.0f));
            double top = anchor.y - (baseRadius * (200.0f));
            double right = anchor.x + dims.x + (baseRadius * (100.0f));
            double bottom = anchor.y + dims.y + (baseRadius * (100.0f));

            if (top < 0.0f) top = 0.0f;
            if (bottom > TileGrid.MAX_EXTENT)
                bottom = TileGrid.MAX_EXTENT;

            Vec2 spread = new Vec2(right - left, bottom - top);
            corner = new Point2D(left, top);

            // Padded area measured in radii, used as the grid size of both grids; e.g. a 2000 ×
            // 1000 area with radius 10 gives (200, 100).
            offset = new Vec2((right - left) / baseRadius,
                    (bottom - top) / baseRadius);

            int steps = 1;

            {
                double spacing = tileSize / 5.0;
                double extent = WorldBounds.WORLD_SIZE.x;
                // v is 51.2 radii, a fifth of tileSize, converted to degrees of longitude.
                double v = spacing * (baseRadius * 360.0 / extent);
                double refDistance = 180.0;

                // Halve the span in degrees until it fits, one zoom level per step
                while (!(v >= refDistance)) {
                    refDistance /= 2.0;
                    if (++steps == 18) break;
                }

                // After the loop refDistance is 180 / 2^(steps-1), so coordUnit is the world width
                // over 2^steps, one tile at that zoom; e.g. v 10 stops at 5.625 with steps 6,
                // giving extent / 64.
                double coordUnit = refDistance / 360.0 * extent;

                TileGrid.GridSpec grid = new TileGrid.GridSpec();
                grid.size = offset;
                grid.origin = corner;
                grid.extent = spread;
                // Tile width in radii, matching grid.size.
                grid.resolution = coordUnit / baseRadius;
                grid.pixelSize = coordUnit;
                grid.zoom = steps;
                grid.tileSizePx = tileSize;
                grid.masked = true;

                TileGrid coverage = new TileGrid(model, grid);

                outlineGrid = coverage;
            }

            steps = 1;
            // m is 2 for 256-pixel tiles.
            double m = 512.0 / tileSize;

            {
                double extent = WorldBounds.WORLD_SIZE.x;
                double cap = Math.max(spread.x, spread.y);
                // The fill zoom comes from the larger side of the area as a fraction of the world,
                // times 300 / m; the same halving loop then gives the tile width.
                double v = cap / extent * 300.0 / m;
                double refDistance = 180.0;

                while (!(v >= refDistance)) {
                    refDistance /= 2.0;

                    if (++steps == 18) break;
                }

                double coordUnit3 = refDistance / 360.0 * extent;

                TileGrid.GridSpec grid = new TileGrid.GridSpec();
                grid.size = offset;
                grid.origin = corner;
                grid.extent = spread;
                grid.resolution = coordUnit3 / baseRadius;
                grid.pixelSize = coordUnit3;
                grid.zoom = steps;
                grid.tileSizePx = tileSize;
                grid.masked = false;

                TileGrid coverage = new TileGrid(model, grid);

                fillGrid = coverage;
            }

            tiles.addAll(outlineGrid.cells);
            tiles.addAll(fillGrid.cells);

            if (localized) render();
        }
    }

    @Override
    public final void render() {
        // Starts a new thread running BackgroundTask2 with this layer and 3, and returns at once;
        // the constructor calls this only when localized is true.
        new Thread(new BackgroundTask2(this, 3)).start();
    }
}
