/*
 * Lays a grid of cells over a map area and records each drawable cell as a TileGroup, along with
 * column widths, row heights, the grid's starting offset and a scale between grid and map units.
 * The GridSpec constructor works in Web Mercator tiles at one zoom: it walks tile columns and rows
 * across the extent, optionally keeps only tiles within a few steps of the route, and snaps the
 * grid to the anchor tile's corner. The ViewSpec constructor splits the area into equal cells of
 * one resolution, the last column and row taking the remainder, optionally keeping only cells
 * around route points. columnEdges and rowEdges turn widths and heights into cumulative edge
 * positions from offset.
 */
package app.maps;

import app.geo.GeoMath;
import app.geometry.Bounds;
import app.geometry.CurvePath;
import app.geometry.IntPoint;
import app.geometry.Point2D;
import app.geometry.Vec2;

import app.route2.ElevationProfile;
import app.route2.Route;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public final class TileGrid {

    /**
     * Vertical clamp for grid and layer extents: nine tenths of the world height.
     */
    public static final double MAX_EXTENT =
            WorldBounds.WORLD_SIZE.y * 0.9;
    /**
     * Start of the grid in grid units; columnEdges and rowEdges begin here.
     */
    public final Point2D offset = new Point2D(0.0f, 0.0f);
    public final ArrayList<Double> columnWidths = new ArrayList<>();
    public final ArrayList<Double> rowHeights = new ArrayList<>();
    public final ArrayList<TileGroup> cells = new ArrayList<>();
    /**
     * Map-area units per grid unit, set by each spec constructor.
     */
    public double scale = 1.0f;
    public Vec2 gridSize = new Vec2(0.0f, 0.0f);
    public Point2D anchor = new Point2D(0.0f, 0.0f);
    public Vec2 viewSize = new Vec2(0.0f, 0.0f);

    /**
     * Input to the tile-based constructor: size and origin are copied, extent is the span walked
     * for columns and rows, pixelSize is one tile step in map units and resolution one tile in
     * grid units.
     */
    public static final class GridSpec {
        public boolean masked;
        public Vec2 size;
        public Vec2 extent;
        public Point2D origin;
        public double resolution;
        public double pixelSize;
        public int zoom;
        public int tileSizePx;
    }

    /**
     * Input to the even-cell constructor: a resolution of 0 asks for a derived grid, and
     * withCoverage together with a profile limits cells to the route's neighbourhood.
     */
    public static final class ViewSpec {
        public Vec2 extent;
        public Vec2 size;
        public Point2D origin;
        public Point2D anchorPoint;
        public double resolution;
        public double pixelSize;
        public boolean withCoverage;
    }

    public TileGrid() {}

    public TileGrid(ElevationProfile bd, GridSpec spec) {
        viewSize = spec.extent.copy();
        gridSize = spec.size.copy();
        anchor = spec.origin.copy();

        // Captured before any change: offset is still (0, 0) here and savedGridSize equals
        // spec.size; both feed only the vertical window at viewMaxY and viewMinY.
        Point2D savedOffset = offset.copy();
        Vec2 savedGridSize = gridSize.copy();

        double resolution = spec.resolution;

        int zoom = spec.zoom;
        double pixelSize = spec.pixelSize;

        IntPoint anchorTile = toTileIndex(zoom, anchor);

        ArrayList<Integer> tileColumns = new ArrayList<>();
        ArrayList<Integer> tileRows = new ArrayList<>();

        // Radius in tiles marked around each route point when masked: 2 for 512-pixel tiles, else
        // 3.
        int detailSteps = spec.tileSizePx == 512 ? 2 : 3;

        // Detail level of the tiles near the route, keyed by tile index
        HashMap<TileKey, Integer> tileDetails = new HashMap<>();
        // Tiles per axis at this zoom, e.g. 64 at zoom 6; tile indices outside 0..maxIndex-1 are
        // skipped when masking.
        int maxIndex = (int) Math.pow(2.0, zoom);

        // One column per pixelSize step from the anchor, continuing one step past the right edge;
        // e.g. anchor.x 0, viewSize.x 250 and pixelSize 100 visit 0, 100, 200 and 300, giving four
        // columns.
        tileColumns.add(anchorTile.x);

        Point2D pos = anchor.copy();
        pos.x += pixelSize;

        while (pos.x < anchor.x + viewSize.x + pixelSize) {
            IntPoint t = toTileIndex(zoom, pos);
            tileColumns.add(t.x);
            pos.x += pixelSize;
        }

        tileRows.add(anchorTile.y);
        pos = anchor.copy();
        pos.y += pixelSize;
        int lastTileY = anchorTile.y;

        while (pos.y < anchor.y + viewSize.y + pixelSize) {
            IntPoint t = toTileIndex(zoom, pos);
            // Rows stop at the bottom of the world (index maxIndex or more) or when a step lands
            // in the same row as the step before, which repeats of row 0 do not trigger.
            if (t.y >= maxIndex || (t.y > 0 && lastTileY == t.y)) break;

            tileRows.add(t.y);
            pos.y += pixelSize;
            lastTileY = t.y;
        }

        if (spec.masked) {
            for (Route.Segment seg : bd.segments) {
                if (seg.isEmpty()) continue;

                // endIndex is exclusive; each point's tile is the centre of a marked
                // neighbourhood.
                for (int i = seg.startIndex; i < seg.endIndex; i++) {
                    Point2D point = ((CurvePath) bd.curve.path).points.get(i);

                    IntPoint t = toTileIndex(zoom, point);

                    int tx = t.x;
                    int tz = t.y;

                    // Marks a square of tiles up to detailSteps away on both axes, but depth falls
                    // with row distance only: with detailSteps 3 around row 10, rows 9 and 11 get
                    // 2 and rows 7 and 13 get 0, whatever the column.
                    for (int dz = tz - detailSteps; dz <= tz + detailSteps; dz++) {
                        var depth = detailSteps - Math.abs(tz - dz);

                        for (int dx = tx - detailSteps; dx <= tx + detailSteps; dx++) {
                            if (dx < 0 || dx >= maxIndex ||
                                    dz < 0 || dz >= maxIndex) continue;

                            TileKey key = new TileKey();
                            key.tileX = dx;
                            key.tileY = dz;

                            // Keeps the largest depth seen for a tile across all route points; a
                            // depth of 0 never overwrites an entry.
                            if (tileDetails.containsKey(key)) {
                                if (depth > 0 && tileDetails.get(key) < depth)
                                    tileDetails.put(key, depth);
                            } else
                                tileDetails.put(key, depth);
                        }
                    }
                }
            }
        }

        // Snap the grid to the top-left corner of the anchor tile
        int x = anchorTile.x;
        int y = anchorTile.y;

        // Inverse of toTileIndex: tile corner (x, y) back to longitude and latitude in degrees,
        // 57.29577951308232 being degrees per radian.
        double n = Math.pow(2.0, zoom);
        double lon = x / n * 360.0 - 180.0;
        double lat = Math.atan(Math.sinh(Math.PI -
                y / n * 2.0 * Math.PI)) * 57.29577951308232;

        Point2D point = new Point2D(GeoMath.longitudeToX(lon), GeoMath.latitudeToY(lat));

        // The top row's corner is pinned to y = 0 exactly.
        if (y == 0) point.y = 0.0;

        double diffX = anchor.x - point.x;
        double diffY = anchor.y - point.y;

        // scale converts grid units (resolution per tile) to map units (pixelSize per tile); e.g.
        // diffX 50, pixelSize 100 and resolution 2 give offset.x = -1, so the grid starts half a
        // tile left of the anchor.
        scale = pixelSize / resolution;

        double inverseScale = resolution / pixelSize;
        offset.x -= diffX * inverseScale;
        offset.y -= diffY * inverseScale;

        // If the corner lies right of the anchor the offset is positive; whole world widths are
        // subtracted in grid units while point.x moves by the same amount in map units.
        while (offset.x > 0.0f) {
            offset.x -= resolution * maxIndex;
            point.x -= pixelSize * maxIndex;
        }

        // Every tile column and row is exactly one resolution wide, so gridSize is count times
        // resolution; viewSize is then cleared and anchor becomes the snapped corner.
        for (int i = 0; i < tileColumns.size(); i++)
            columnWidths.add(resolution);

        for (int i = 0; i < tileRows.size(); i++)
            rowHeights.add(resolution);

        gridSize = new Vec2(resolution * tileColumns.size(), resolution * tileRows.size());

        viewSize = new Vec2(0.0f, 0.0f);

        anchor = point;

        double[] colEdges = columnEdges();
        double[] rowEdges = rowEdges();


        // Tiles already given a cell; a tile seen again adds its grid position and centre to the
        // existing cell, found by a linear search of cells, rather than creating another. Lookups
        // rely on IntPoint equality and hashing.
        final HashSet<IntPoint> prepared = new HashSet<>();

        // Vertical window for unmasked grids: with the saved (0, 0) offset it runs from
        // -(spec.size.y + resolution) up to 2 × resolution; rows reaching outside it are made
        // small.
        final double viewMaxY = resolution * 2 + savedOffset.y;
        final double viewMinY = savedOffset.y - savedGridSize.y - resolution;


        // Top of the current row, starting at offset.y and dropping one resolution per row.
        double topY = offset.y;

        for (int row = 0; row < rowEdges.length - 1; row++) {
            for (int col = 0; col < colEdges.length - 1; col++) {
                int cx = tileColumns.get(col);
                int cz = tileRows.get(row);
                IntPoint tile = new IntPoint(cx, cz);

                boolean small;
                if (spec.masked) {
                    // Masked grids keep only tiles marked near the route; a depth of 0, the
                    // outermost band, makes them small.
                    if (!tileDetails.containsKey(new TileKey(tile)))
                        continue;
                    small = tileDetails.get(new TileKey(tile)) == 0;
                } else {
                    small = (topY + spec.resolution > viewMaxY) || (topY < viewMinY);
                }

                double cellMinX = colEdges[col];
                double cellMaxX = colEdges[col + 1];
                double cellMinY = rowEdges[row];
                double cellMaxY = rowEdges[row + 1];

                double centerX = (cellMinX + cellMaxX) / 2.0f;
                double centerY = (cellMinY + cellMaxY) / 2.0f;

                if (prepared.contains(tile)) {
                    for (var cell : cells) {
                        if (cell.key.equals(tile)) {
                            cell.indices.add(new IntPoint(col, row));
                            cell.centers.add(new Point2D(centerX, centerY));
                            break;
                        }
                    }
                } else {
                    int tileSize = spec.tileSizePx;
                    // Small cells get a quarter of the tile size in cell.size; the cell's small
                    // flag itself stays false.
                    if (small) tileSize /= 4;

                    TileGroup cell = new TileGroup();
                    cell.indices = new ArrayList<>();
                    cell.centers = new ArrayList<>();
                    cell.small = false;
                    cell.highlighted = false;
                    cell.key = tile;
                    cell.zoom = zoom;
                    cell.centers.add(new Point2D(centerX, centerY));
                    cell.indices.add(new IntPoint(col, row));

                    // bounds is left at zero here, and highlighted ends up equal to spec.masked.
                    cell.bounds = new Bounds(0.0f, 0.0f, 0.0f, 0.0f);
                    cell.size = new Vec2(tileSize, tileSize);
                    cell.highlighted = spec.masked;
                    cells.add(cell);

                    prepared.add(tile);
                }
            }

            topY -= spec.resolution;
        }
    }

    public TileGrid(ElevationProfile bd, ViewSpec spec) {
        viewSize = spec.extent.copy();
        gridSize = spec.size.copy();
        anchor = spec.origin.copy();

        double resolution = spec.resolution;

        // A zero resolution means the grid is derived from the view.
        if (resolution == 0.0f) {
            // Cover four times the larger side of the view, centred on it
            double gridExtent = Math.max(viewSize.x, viewSize.y) * 4.0f;

            viewSize = new Vec2(gridExtent, gridExtent);

            // (extent - gridExtent) / 2 is negative, moving the anchor up and left; e.g. extent
            // (100, 50) gives gridExtent 400 and shifts of -150 and -175. anchor.y is then clamped
            // to 0 and viewSize.y shortened so the grid ends at MAX_EXTENT.
            anchor.x += (spec.extent.x - gridExtent) * 0.5f;
            anchor.y += (spec.extent.y - gridExtent) * 0.5f;

            if (anchor.y < 0.0f) anchor.y = 0.0f;
            if (anchor.y + gridExtent > MAX_EXTENT) {
                viewSize.y = MAX_EXTENT - anchor.y;
            }

            // gridSize grows by the same ratios as the view, so grid units per view unit stay
            // unchanged; ratioY uses the possibly shortened height.
            double ratioX = gridExtent / spec.extent.x;
            double ratioY = viewSize.y / spec.extent.y;

            // The origin terms cancel, leaving anchorPoint minus the new anchor, converted to grid
            // units with gridSize/extent before gridSize is scaled.
            offset.x -= (spec.origin.x - anchor.x + (spec.anchorPoint.x - spec.origin.x))
                    / spec.extent.x * gridSize.x;
            offset.y -= (spec.origin.y - anchor.y + (spec.anchorPoint.y - spec.origin.y))
                    / spec.extent.y * gridSize.y;

            gridSize.x *= ratioX;
            gridSize.y *= ratioY;

            // A derived cell is 30% of the grid's shorter side.
            resolution = Math.min(gridSize.x, gridSize.y) * 0.3;
        }

        // Size of one cell in view units, capped at half the world width
        double cellSize = viewSize.x * resolution / gridSize.x;
        double maxCellSize = WorldBounds.WORLD_SIZE.x / 2.0;
        if (cellSize > maxCellSize) {
            resolution *= maxCellSize / cellSize;
            cellSize = maxCellSize;
        }

        // View units per grid unit.
        scale = cellSize / resolution;

        // Example: gridSize.x 100 and resolution 30 give four columns of 30, 30, 30 and 10. A
        // zero-sized grid still gets one column or row of width 0, whose cells the pixel-size
        // check below then drops.
        int columnCount = Math.max(1, (int) Math.ceil(gridSize.x / resolution));
        int rowCount = Math.max(1, (int) Math.ceil(gridSize.y / resolution));

        for (int i = 0; i < columnCount; i++)
            if (i < columnCount - 1)
                columnWidths.add(resolution);
            else
                columnWidths.add(gridSize.x -
                        (columnCount - 1) * resolution);

        for (int i = 0; i < rowCount; i++)
            if (i < rowCount - 1)
                rowHeights.add(resolution);
            else
                rowHeights.add(gridSize.y -
                        (rowCount - 1) * resolution);

        // Coverage mode needs both the flag and a profile; otherwise every cell is laid out.
        boolean carveTiles = spec.withCoverage && bd != null;

        HashSet<IntPoint> tilesToCarve = new HashSet<>();

        if (carveTiles) {
            int baseTiles = 1;

            CurvePath path = (CurvePath) bd.curve.path;

            ArrayList<Route.Segment> segs = bd.segments;
            ArrayList<Point2D> points = path.points;

            // Only the cells around the route points are kept
            for (Route.Segment segment : segs) {
                if (!segment.isEmpty()) {
                    for (int j = segment.startIndex; j < segment.endIndex; j++) {
                        var point = points.get(j);

                        // The point's cell indices, truncated toward zero: left from x and right
                        // from y, counted in cellSize steps from anchor.
                        int left = (int) (((point.x - anchor.x) / cellSize));
                        int right = (int) (((point.y - anchor.y) / cellSize));

                        // The block spans one cell either side horizontally and from two rows
                        // above to one below, clamped into the grid; e.g. left 5 and right 5 in a
                        // 10 × 10 grid mark columns 4..6 and rows 3..6.
                        int x0 = Math.max(0, Math.min(columnCount - 1, left - baseTiles));
                        int y0 = Math.max(0, Math.min(rowCount - 1, right - (baseTiles + 1)));

                        int x1 = Math.max(0, Math.min(columnCount - 1, left + baseTiles));
                        int y1 = Math.max(0, Math.min(rowCount - 1, right + baseTiles));

                        int row = y0;

                        while (row <= y1) {
                            int col = x0;

                            while (col <= x1) {
                                tilesToCarve.add(new IntPoint(col, row));
                                ++col;
                            }

                            ++row;
                        }
                    }
                }
            }
        }

        if (carveTiles) {
            for (var key : tilesToCarve) {
                // Index times the first width equals the sum of the earlier widths, since only the
                // last column or row can be narrower; with a single column key.x is 0, so the
                // width does not matter.
                double xpos = ((key.x * columnWidths.get(0) * (scale))) +
                        anchor.x;
                double ypos = ((key.y * rowHeights.get(0) * (scale))) +
                        anchor.y;

                double tileWidth = columnWidths.get(key.x) *
                        (scale);
                // Fraction of a full cell; times pixelSize it gives the cell's pixel size.
                double tileWidthRatio = columnWidths.get(key.x) / resolution;
                double tileHeight = rowHeights.get(key.y) *
                        (scale);
                double tileHeightRatio = rowHeights.get(key.y) / resolution;

                Bounds bounds = new Bounds(xpos, ypos,
                        tileWidth, tileHeight);

                Vec2 size = new Vec2(tileWidthRatio * spec.pixelSize,
                        tileHeightRatio * spec.pixelSize);

                double scaleX = scale;
                double scaleY = scale;

                // Cell centre relative to anchor, converted back to grid units.
                Point2D centerPos = new Point2D((xpos - anchor.x + (tileWidth / 2.0)) / scaleX,
                        (ypos - anchor.y + (tileHeight / 2.0)) / scaleY);

                // Cells of one pixel or less on either side are dropped; cells are added in the
                // set's iteration order, not row by row.
                if ((tileWidthRatio * spec.pixelSize) > 1 && (tileHeightRatio * spec.pixelSize) > 1)
                    cells.add(new TileGroup(bounds, size, key.x, key.y, centerPos, spec.withCoverage));
            }
        } else {
            // Full grid, column by column; each cell's position is rebuilt by summing earlier
            // widths and heights from anchor, and ypos is reset after each row.
            for (int col = 0; col < columnCount; col++) {
                double xpos = anchor.x;
                double ypos = anchor.y;
                {
                    for (int i = 0; i < col; i++)
                        xpos += columnWidths.get(i) * (scale);
                }

                double tileWidth = columnWidths.get(col) * (scale);
                double tileWidthRatio = columnWidths.get(col) / resolution;

                for (int row = 0; row < rowCount; row++) {
                    {
                        for (int i = 0; i < row; i++)
                            ypos += rowHeights.get(i) * (scale);
                    }

                    double tileHeight = rowHeights.get(row) * (scale);
                    double tileHeightRatio = rowHeights.get(row) / resolution;

                    Bounds bounds = new Bounds(xpos, ypos, tileWidth, tileHeight);

                    Vec2 size = new Vec2(tileWidthRatio * spec.pixelSize,
                            tileHeightRatio * spec.pixelSize);
                    double scaleX = scale;
                    double scaleY = scale;

                    Point2D centerPos = new Point2D((xpos - anchor.x + (tileWidth / 2.0)) / scaleX,
                            (ypos - anchor.y + (tileHeight / 2.0)) / scaleY);

                    if ((tileWidthRatio * spec.pixelSize) > 1 && (tileHeightRatio * spec.pixelSize) > 1)
                        cells.add(new TileGroup(bounds, size, col, row, centerPos, spec.withCoverage));

                    ypos = anchor.y;
                }
            }
        }
    }

    // Web Mercator tile containing the given point at the given zoom
    public static IntPoint toTileIndex(int zoom, Point2D point) {
        // Slippy-map tiling: x is linear in longitude, y follows ln(tan φ + sec φ); e.g. zoom 1 at
        // latitude 0, longitude 0 gives (1, 1). There is no clamping, so longitude 180 yields
        // column 2^zoom.
        LatLng coords = LatLng.fromPoint(point);

        double inits = zoom;
        double longitudeSpan = 360.0;
        double inv = (coords.lng + 180.0) / longitudeSpan;
        int tileX = (int) Math.floor(Math.pow(2.0, inits) * inv);

        double a = Math.tan(coords.lat * Math.PI / 180.0);
        double b = (1.0 - Math.log(1.0 / Math.cos(coords.lat * Math.PI / 180.0) + a) / Math.PI) / 2.0;
        int tileY = (int) Math.floor(Math.pow(2.0, inits) * b);

        return new IntPoint(tileX, tileY);
    }

    /**
     * Column edges, one more than columns; e.g. offset.x -1 with widths 30, 30 and 10 gives -1,
     * 29, 59, 69.
     */
    public final double[] columnEdges() {
        double[] x = new double[columnWidths.size() + 1];
        x[0] = offset.x;
        for (int i = 0; i < columnWidths.size(); i++)
            x[i + 1] = x[i] + columnWidths.get(i);
        return x;
    }

    /**
     * Row edges, built the same way from offset.y.
     */
    public final double[] rowEdges() {
        double[] y = new double[rowHeights.size() + 1];
        y[0] = offset.y;
        for (int i = 0; i < rowHeights.size(); i++)
            y[i + 1] = y[i] + rowHeights.get(i);
        return y;
    }
}
