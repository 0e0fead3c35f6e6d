/*
 * Describes one output tile: its Mercator crop box, pixel size, zoom and slippy tile index, plus
 * parallel lists of grid cells and their centre positions, which grow when several grid cells
 * share one tile.
 */
package app.track;

import java.util.ArrayList;

import geom.CropRect;
import geom.DoubleSize;
import geom.GridCell;
import geom.MercatorCoordinate;

public final class TileCluster {
    public CropRect box;
    public boolean fullWidth;
    public ArrayList points;
    public ArrayList positions;
    public DoubleSize size;
    public boolean tiny;
    public GridCell tileIndex;
    public int zoom;

    public TileCluster(CropRect box, DoubleSize size, int column, int row, MercatorCoordinate position, boolean fullWidth) {
        ArrayList list = points = new ArrayList();
        ArrayList list1 = positions = new ArrayList();
        tiny = false;
        this.fullWidth = false;
        zoom = 0;
        tileIndex = new GridCell(0, 0);
        this.box = box;
        this.size = size;
        list.add(new GridCell(column, row));
        list1.add(position);
        this.fullWidth = fullWidth;
        // tiny flags a tile narrower or shorter than one pixel.
        tiny = size.width < 1.0d || size.height < 1.0d;
    }

    /**
     * Leaves the lists, box, size and index null for the caller to fill.
     */
    public TileCluster() {
    }
}
