/*
 * Splits a padded Mercator area into tiles and builds a TileCluster for each tile it keeps. The
 * GridConfig constructor cuts the pixel area into square cells of a given or derived pixel size,
 * optionally keeping only cells near the route's segments. The TileParams constructor aligns to
 * slippy-map tiles at a zoom, weights tiles by row distance from the route when masked, flags
 * weight-0 or out-of-band tiles for a quarter-size request, and merges repeated tile indexes into
 * one cluster. Both leave columnSizes, rowSizes, scrollOffset, anchor and scale describing the
 * pixel layout, which columnEdges and rowEdges turn into cumulative edges.
 */
package app.track;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import chart.LabelLayout;
import chart.Route;
import geo.Mercator;
import geom.CropRect;
import geom.DoubleSize;
import geom.GridCell;
import geom.MercatorCoordinate;
import geom.Polyline;

public final class TileGrid {
    public MercatorCoordinate anchor = new MercatorCoordinate(0.0d, 0.0d);
    public DoubleSize extent = new DoubleSize(0.0d, 0.0d);
    /**
     * Vertical limit of Mercator space a grid may reach, 90% of the world height.
     */
    public static final double maxExtent = WorldSize.WORLD_SIZE.height * 0.9d;
    /**
     * Pixel position of the first column and row edge; columnEdges and rowEdges start from it.
     */
    public final MercatorCoordinate scrollOffset = new MercatorCoordinate(0.0d, 0.0d);
    public DoubleSize tileSizePx = new DoubleSize(0.0d, 0.0d);
    public final ArrayList columnSizes = new ArrayList();
    public final ArrayList rowSizes = new ArrayList();
    public final ArrayList tiles = new ArrayList();
    /**
     * Mercator units per pixel once a constructor has run.
     */
    public double scale = 1.0d;

    public static final class GridConfig {
        public MercatorCoordinate anchor;
        public DoubleSize bounds;
        public MercatorCoordinate origin;
        public double pixelSize;
        public double scale;
        public DoubleSize size;
        public boolean useMask;
    }

    public static final class TileParams {
        public double pixelSize;
        public double scale;
        public DoubleSize size;
        public int tilePx;
        public boolean useMask;
        public int zoom;
        public MercatorCoordinate origin;
        public DoubleSize bounds;
    }

    public TileGrid() {
    }

    public TileGrid(LabelLayout labelLayout, GridConfig gridConfig) {
        this.extent = gridConfig.bounds.copy();
        DoubleSize size = gridConfig.size.copy();
        this.tileSizePx = size;
        MercatorCoordinate corner = gridConfig.origin.copy();
        this.anchor = corner;
        double d = gridConfig.scale;
        // Scale 0 means derive the cell size: the area becomes a square four times its larger
        // side, centred on the original bounds and kept within [0, maxExtent] vertically, the
        // pixel size grows to keep the same density, and cells are 0.3 of the smaller pixel side.
        // Bounds 1000×500 with 800×400 pixels give a 4000-unit square, 3200×3200 pixels and
        // 960-pixel cells.
        if (d == 0.0d) {
            double max = Math.max(this.extent.width, this.extent.height) * 4.0d;
            this.extent = new DoubleSize(max, max);
            corner.x = ((gridConfig.bounds.width - max) * 0.5d) + corner.x;
            corner.y += (gridConfig.bounds.height - max) * 0.5d;
            if (corner.y < 0.0d) {
                corner.y = 0.0d;
            }
            if (corner.y + max > maxExtent) {
                this.extent.height = maxExtent - corner.y;
            }
            DoubleSize currentSize = this.tileSizePx;
            double d2 = currentSize.width;
            double d3 = max / gridConfig.bounds.width;
            double d4 = currentSize.height;
            double d5 = this.extent.height / gridConfig.bounds.height;
            MercatorCoordinate mercatorCoordinate = gridConfig.anchor;
            double d6 = mercatorCoordinate.x;
            MercatorCoordinate mercatorCoordinate2 = gridConfig.origin;
            double d7 = mercatorCoordinate2.x;
            double d8 = mercatorCoordinate.y;
            double d9 = mercatorCoordinate2.y;
            MercatorCoordinate mercatorCoordinate3 = this.scrollOffset;
            // The two terms reduce to gridConfig.anchor minus the moved corner, converted to
            // pixels at the original density, so the config anchor lands at pixel 0 of the grown
            // grid.
            mercatorCoordinate3.x -= (((mercatorCoordinate2.x - this.anchor.x) + (d6 - d7)) / gridConfig.bounds.width) * d2;
            this.scrollOffset.y -= (((mercatorCoordinate2.y - this.anchor.y) + (d8 - d9)) / gridConfig.bounds.height) * d4;
            DoubleSize scaledSize = this.tileSizePx;
            scaledSize.width *= d3;
            scaledSize.height *= d5;
            d = Math.min(scaledSize.width, scaledSize.height) * 0.3d;
        }
        // Mercator width of one d-pixel cell, capped at half the world width by shrinking d in
        // proportion, which leaves scale equal to extent width over pixel width. With extent 4000,
        // d 960 and 3200 pixels, a cell spans 1200 units and scale is 1.25.
        double cellSize = (this.extent.width * d) / this.tileSizePx.width;
        double d10 = WorldSize.WORLD_SIZE.width / 2.0d;
        if (cellSize > d10) {
            d *= d10 / cellSize;
            cellSize = d10;
        }
        this.scale = cellSize / d;
        // Column and row counts cover the pixel area with at least one cell; each cell is d pixels
        // except the last, which takes the remainder, so 3200 pixels with d 960 give 960, 960, 960
        // and 320.
        int max2 = Math.max(1, (int) Math.ceil(this.tileSizePx.width / d));
        int max3 = Math.max(1, (int) Math.ceil(this.tileSizePx.height / d));
        for (int i = 0; i < max2; i++) {
            if (i < max2 - 1) {
                this.columnSizes.add(Double.valueOf(d));
            } else {
                this.columnSizes.add(Double.valueOf(this.tileSizePx.width - ((max2 - 1) * d)));
            }
        }
        for (int i2 = 0; i2 < max3; i2++) {
            if (i2 < max3 - 1) {
                this.rowSizes.add(Double.valueOf(d));
            } else {
                this.rowSizes.add(Double.valueOf(this.tileSizePx.height - ((max3 - 1) * d)));
            }
        }
        // Masking needs a layout; without one the full grid is built even if useMask is set.
        boolean z = gridConfig.useMask && labelLayout != null;
        HashSet hashSet = new HashSet();
        if (z) {
            ArrayList arrayList = ((Polyline) labelLayout.path.shape).points;
            Iterator it = labelLayout.segments.iterator();
            while (it.hasNext()) {
                Route.Segment segment = (Route.Segment) it.next();
                if (!segment.isEmpty()) {
                    for (int i3 = segment.startIndex; i3 < segment.endIndex; i3++) {
                        MercatorCoordinate mercatorCoordinate4 = (MercatorCoordinate) arrayList.get(i3);
                        // Each route point marks a block of cells from one column left to one
                        // column right and two rows up to one row down, clamped to the grid, so
                        // points outside the grid fall on its border cells.
                        int max4 = Math.max(0, Math.min(max2 - 1, ((int) ((mercatorCoordinate4.x - this.anchor.x) / cellSize)) - 1));
                        int max5 = Math.max(0, Math.min(max3 - 1, ((int) ((mercatorCoordinate4.y - this.anchor.y) / cellSize)) - 2));
                        int max6 = Math.max(0, Math.min(max2 - 1, ((int) ((mercatorCoordinate4.x - this.anchor.x) / cellSize)) + 1));
                        int max7 = Math.max(0, Math.min(max3 - 1, ((int) ((mercatorCoordinate4.y - this.anchor.y) / cellSize)) + 1));
                        for (int i4 = max5; i4 <= max7; i4++) {
                            for (int i5 = max4; i5 <= max6; i5++) {
                                hashSet.add(new GridCell(i5, i4));
                            }
                        }
                    }
                }
            }
        }
        if (z) {
            Iterator it2 = hashSet.iterator();
            while (it2.hasNext()) {
                GridCell gridCell = (GridCell) it2.next();
                // The cell origin multiplies the first column and row size by the index, which
                // matches because every cell before the last has size d; pixel dimensions are
                // pixelSize scaled by the cell's fraction of a full cell, and the position is the
                // cell centre in pixels from the anchor.
                double d11 = (((Double) this.columnSizes.get(0)).doubleValue() * gridCell.x * this.scale) + this.anchor.x;
                double d12 = (((Double) this.rowSizes.get(0)).doubleValue() * gridCell.y * this.scale) + this.anchor.y;
                double doubleValue = ((Double) this.columnSizes.get(gridCell.x)).doubleValue() * this.scale;
                double doubleValue2 = ((Double) this.columnSizes.get(gridCell.x)).doubleValue() / d;
                double doubleValue3 = ((Double) this.rowSizes.get(gridCell.y)).doubleValue() * this.scale;
                double doubleValue4 = ((Double) this.rowSizes.get(gridCell.y)).doubleValue() / d;
                CropRect cropRect = new CropRect(d11, d12, doubleValue, doubleValue3);
                DoubleSize pixelDims = new DoubleSize(gridConfig.pixelSize * doubleValue2, gridConfig.pixelSize * doubleValue4);
                MercatorCoordinate mercatorCoordinate5 = new MercatorCoordinate(((doubleValue / 2.0d) + (d11 - this.anchor.x)) / this.scale, ((doubleValue3 / 2.0d) + (d12 - this.anchor.y)) / this.scale);
                // Cells of one pixel or less in either dimension are dropped; tile order follows
                // the set's iteration order, not grid order.
                if (pixelDims.width > 1.0d && pixelDims.height > 1.0d) {
                    this.tiles.add(new TileCluster(cropRect, pixelDims, gridCell.x, gridCell.y, mercatorCoordinate5, gridConfig.useMask));
                }
            }
            return;
        }
        // Unmasked: walks every column and row, accumulating Mercator positions so each cell
        // starts where the previous one ended.
        double d13 = this.anchor.x;
        for (int i6 = 0; i6 < max2; i6++) {
            double d14 = this.anchor.y;
            double doubleValue5 = ((Double) this.columnSizes.get(i6)).doubleValue() * this.scale;
            double doubleValue6 = ((Double) this.columnSizes.get(i6)).doubleValue() / d;
            for (int i7 = 0; i7 < max3; i7++) {
                double doubleValue7 = ((Double) this.rowSizes.get(i7)).doubleValue() * this.scale;
                double doubleValue8 = ((Double) this.rowSizes.get(i7)).doubleValue() / d;
                CropRect cropRect2 = new CropRect(d13, d14, doubleValue5, doubleValue7);
                DoubleSize pixelDims2 = new DoubleSize(gridConfig.pixelSize * doubleValue6, gridConfig.pixelSize * doubleValue8);
                MercatorCoordinate mercatorCoordinate6 = new MercatorCoordinate(((doubleValue5 / 2.0d) + (d13 - this.anchor.x)) / this.scale, ((doubleValue7 / 2.0d) + (d14 - this.anchor.y)) / this.scale);
                if (pixelDims2.width > 1.0d && pixelDims2.height > 1.0d) {
                    this.tiles.add(new TileCluster(cropRect2, pixelDims2, i6, i7, mercatorCoordinate6, gridConfig.useMask));
                }
                d14 += doubleValue7;
            }
            d13 += doubleValue5;
        }
    }

    public TileGrid(LabelLayout labelLayout, TileParams tileParams) {
        this.scale = 1.0d;
        this.extent = tileParams.bounds.copy();
        this.tileSizePx = tileParams.size.copy();
        MercatorCoordinate corner = tileParams.origin.copy();
        this.anchor = corner;
        // scrollOffset is still (0, 0) and tileSizePx is the caller's pixel size here; both copies
        // feed the vertical band test below.
        MercatorCoordinate offsetCopy = this.scrollOffset.copy();
        DoubleSize sizeCopy = this.tileSizePx.copy();
        GridCell tileIndexAt = tileIndexAt(tileParams.zoom, corner);
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        // Mask radius in tiles: 2 for 512-pixel tiles, 3 otherwise.
        int i2 = tileParams.tilePx == 512 ? 2 : 3;
        HashMap hashMap = new HashMap();
        // Tiles per axis at this zoom; valid indexes run from 0 to pow − 1.
        int pow = (int) Math.pow(2.0d, tileParams.zoom);
        arrayList.add(Integer.valueOf(tileIndexAt.x));
        arrayList2.add(Integer.valueOf(tileIndexAt.y));
        MercatorCoordinate cursorX = corner.copy();
        cursorX.x += tileParams.pixelSize;
        // Steps one tile width (pixelSize Mercator units) at a time to record each column's tile
        // index, continuing one tile past the right edge so the last partial tile is covered.
        while (cursorX.x < this.anchor.x + this.extent.width + tileParams.pixelSize) {
            arrayList.add(Integer.valueOf(tileIndexAt(tileParams.zoom, cursorX).x));
            cursorX.x += tileParams.pixelSize;
        }
        MercatorCoordinate cursorY = this.anchor.copy();
        cursorY.y += tileParams.pixelSize;
        int i3 = tileIndexAt.y;
        while (cursorY.y < this.anchor.y + this.extent.height + tileParams.pixelSize) {
            GridCell tileIndexAt2 = tileIndexAt(tileParams.zoom, cursorY);
            // Stop below the last tile row or once the row index no longer advances.
            if (tileIndexAt2.y >= pow || tileIndexAt2.y > 0 && i3 == tileIndexAt2.y) {
                break;
            }
            arrayList2.add(Integer.valueOf(tileIndexAt2.y));
            cursorY.y += tileParams.pixelSize;
            i3 = tileIndexAt2.y;
        }
        if (tileParams.useMask) {
            Iterator it = labelLayout.segments.iterator();
            while (it.hasNext()) {
                Route.Segment segment = (Route.Segment) it.next();
                if (!segment.isEmpty()) {
                    for (int i4 = segment.startIndex; i4 < segment.endIndex; i4++) {
                        GridCell tileIndexAt3 = tileIndexAt(tileParams.zoom, (MercatorCoordinate) ((Polyline) labelLayout.path.shape).points.get(i4));
                        int i5 = tileIndexAt3.x;
                        int i6 = tileIndexAt3.y;
                        // Every tile in a square of side 2·radius+1 around the point's tile gets a
                        // weight of radius minus its row distance, so with radius 3 the point's
                        // row gets 3, adjacent rows 2 and the outermost rows 0; tiles outside
                        // 0..pow−1 are skipped.
                        for (int i7 = i6 - i2; i7 <= i6 + i2; i7++) {
                            int i8 = i2 - Math.abs(i6 - i7);
                            for (int i9 = i5 - i2; i9 <= i5 + i2; i9++) {
                                if (i9 >= 0 && i9 < pow && i7 >= 0 && i7 < pow) {
                                    TileKey tileKey = new TileKey();
                                    tileKey.column = i9;
                                    tileKey.row = i7;
                                    // Each tile keeps the highest weight any route point gives it.
                                    if (hashMap.containsKey(tileKey)) {
                                        if (i8 > 0 && ((Integer) hashMap.get(tileKey)).intValue() < i8) {
                                            hashMap.put(tileKey, Integer.valueOf(i8));
                                        }
                                    } else {
                                        hashMap.put(tileKey, Integer.valueOf(i8));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        int i10 = tileIndexAt.x;
        int i11 = tileIndexAt.y;
        // Slippy tile-to-degree conversion for the first tile's top-left corner: longitude
        // x/2^z·360 − 180, latitude atan(sinh(π − 2πy/2^z)) in degrees, then converted to
        // Mercator.
        double pow2 = Math.pow(2.0d, tileParams.zoom);
        double d = (i10 / pow2) * 360.0d;
        double d2 = 3.141592653589793d - (((i11 / pow2) * 2.0d) * 3.141592653589793d);
        double atan = Math.atan(Math.sinh(d2)) * 57.29577951308232d;
        double originX = Mercator.longitudeToX(d - 180.0d);
        double originY = Mercator.latitudeToY(atan);
        MercatorCoordinate mercatorCoordinate = new MercatorCoordinate(originX, originY);
        // Row 0 is pinned to Mercator y 0.
        if (tileIndexAt.y == 0) {
            mercatorCoordinate.y = 0.0d;
        }
        // The anchor's distance past the tile corner becomes a negative pixel offset: a 1000-unit
        // tile shown at 256 pixels with the anchor 300 units in gives scrollOffset.x = −76.8.
        double d3 = this.anchor.x - originX;
        double d4 = this.anchor.y - mercatorCoordinate.y;
        this.scale = tileParams.pixelSize / tileParams.scale;
        double d5 = tileParams.scale / tileParams.pixelSize;
        this.scrollOffset.x -= d3 * d5;
        this.scrollOffset.y -= d4 * d5;
        // A positive offset would leave a gap before the first column, so whole world widths (pow
        // tiles) are removed in pixels and in Mercator units together.
        while (this.scrollOffset.x > 0.0d) {
            this.scrollOffset.x -= tileParams.scale * pow;
            mercatorCoordinate.x -= tileParams.pixelSize * pow;
        }
        // Every column and row is one tile, tileParams.scale pixels wide; tileSizePx and anchor
        // then switch to the tile-aligned grid and extent is cleared.
        for (int i12 = 0; i12 < arrayList.size(); i12++) {
            this.columnSizes.add(Double.valueOf(tileParams.scale));
        }
        for (int i13 = 0; i13 < arrayList2.size(); i13++) {
            this.rowSizes.add(Double.valueOf(tileParams.scale));
        }
        this.tileSizePx = new DoubleSize(tileParams.scale * arrayList.size(), tileParams.scale * arrayList2.size());
        this.extent = new DoubleSize(0.0d, 0.0d);
        this.anchor = mercatorCoordinate;
        double[] columnEdges = columnEdges();
        double[] rowEdges = rowEdges();
        HashSet hashSet = new HashSet();
        // Unmasked band: d7 lies two tiles past the copied offset and d8 one tile beyond minus the
        // original pixel height; rows whose running value d9 leaves this band get flagged.
        double d6 = offsetCopy.y;
        double d7 = (tileParams.scale * 2.0d) + d6;
        double d8 = (d6 - sizeCopy.height) - tileParams.scale;
        double d9 = this.scrollOffset.y;
        for (int i14 = 0; i14 < arrayList2.size(); i14++) {
            for (int i15 = 0; i15 < arrayList.size(); i15++) {
                int intValue = ((Integer) arrayList.get(i15)).intValue();
                int intValue2 = ((Integer) arrayList2.get(i14)).intValue();
                GridCell gridCell2 = new GridCell(intValue, intValue2);
                boolean z = false;
                if (!tileParams.useMask) {
                    if (d9 + tileParams.scale > d7 || d9 < d8) {
                        z = true;
                    }
                } else if (!hashMap.containsKey(new TileKey(gridCell2))) {
                    continue;
                } else if (((Integer) hashMap.get(new TileKey(gridCell2))).intValue() == 0) {
                    z = true;
                }
                // Centre of this grid cell in pixels, taken from the cumulative edges.
                MercatorCoordinate mercatorCoordinate2 = new MercatorCoordinate(((columnEdges[i15] + columnEdges[i15 + 1]) / 2.0d) / 1.0d, ((rowEdges[i14] + rowEdges[i14 + 1]) / 2.0d) / 1.0d);
                // When two cells map to the same tile index, the later cell and its position join
                // the existing cluster instead of creating a second tile.
                if (hashSet.contains(gridCell2)) {
                    Iterator it2 = this.tiles.iterator();
                    while (it2.hasNext()) {
                        TileCluster tileCluster = (TileCluster) it2.next();
                        if (gridCell2.equals(tileCluster.tileIndex)) {
                            tileCluster.points.add(new GridCell(i15, i14));
                            tileCluster.positions.add(mercatorCoordinate2);
                            break;
                        }
                    }
                } else {
                    int i16 = tileParams.zoom;
                    boolean z2 = tileParams.useMask;
                    int i17 = tileParams.tilePx;
                    // Flagged tiles request a quarter of tilePx, for example 64 instead of 256.
                    if (z) {
                        i17 /= 4;
                    }
                    TileCluster tileCluster2 = new TileCluster();
                    tileCluster2.points = new ArrayList();
                    tileCluster2.positions = new ArrayList();
                    tileCluster2.tiny = false;
                    tileCluster2.fullWidth = false;
                    tileCluster2.tileIndex = gridCell2;
                    tileCluster2.zoom = i16;
                    tileCluster2.positions.add(mercatorCoordinate2);
                    tileCluster2.points.add(new GridCell(i15, i14));
                    // Slippy tiles carry a zero crop box; their placement comes from tileIndex and
                    // positions.
                    tileCluster2.box = new CropRect(0.0d, 0.0d, 0.0d, 0.0d);
                    tileCluster2.size = new DoubleSize(i17, i17);
                    tileCluster2.fullWidth = z2;
                    this.tiles.add(tileCluster2);
                    hashSet.add(gridCell2);
                }
            }
            d9 -= tileParams.scale;
        }
    }

    // Slippy-map tile column and row containing the given point at the given zoom level.
    public static GridCell tileIndexAt(int i, MercatorCoordinate mercatorCoordinate) {
        // Converts the point to degrees, then x = floor((lon + 180) / 360 · 2^z) and y = floor((1
        // − ln(tan φ + sec φ) / π) / 2 · 2^z); at zoom 2, (0°, 0°) gives tile (2, 2). Results are
        // not clamped, so longitude 180 yields column 2^z and callers compare against 2^z.
        GeoPoint fromPoint = GeoPoint.fromPoint(mercatorCoordinate);
        double d = Math.pow(2.0d, i);
        return new GridCell((int) Math.floor((((fromPoint.longitude + 180.0d) / 360.0d) * d) / 1.0d), (int) Math.floor(((((1.0d - (Math.log((1.0d / Math.cos((fromPoint.latitude * 3.141592653589793d) / 180.0d)) + Math.tan((fromPoint.latitude * 3.141592653589793d) / 180.0d)) / 3.141592653589793d)) / 2.0d) * d) / 1.0d)));
    }

    /**
     * Returns size + 1 cumulative pixel edges starting at scrollOffset.x; an offset of −76.8 with
     * two 256-pixel columns gives −76.8, 179.2 and 435.2.
     */
    public final double[] columnEdges() {
        double[] dArr = new double[this.columnSizes.size() + 1];
        dArr[0] = this.scrollOffset.x;
        int i = 0;
        while (i < this.columnSizes.size()) {
            int i2 = i + 1;
            dArr[i2] = dArr[i] + ((Double) this.columnSizes.get(i)).doubleValue();
            i = i2;
        }
        return dArr;
    }

    /**
     * Same as columnEdges for rows, starting at scrollOffset.y.
     */
    public final double[] rowEdges() {
        double[] dArr = new double[this.rowSizes.size() + 1];
        dArr[0] = this.scrollOffset.y;
        int i = 0;
        while (i < this.rowSizes.size()) {
            int i2 = i + 1;
            dArr[i2] = dArr[i] + ((Double) this.rowSizes.get(i)).doubleValue();
            i = i2;
        }
        return dArr;
    }
}
