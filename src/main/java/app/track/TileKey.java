/*
 * Value key for a tile column and row, used in TileGrid's HashMap of mask weights; equals and
 * hashCode depend only on the two ints, so a key must not change while stored in a map.
 */
package app.track;

import java.util.Objects;

import geom.GridCell;

public final class TileKey {
    public int column;
    public int row;

    public TileKey(GridCell gridCell) {
        this.column = gridCell.x;
        this.row = gridCell.y;
    }

    public TileKey() {
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        TileKey tileKey = (TileKey) obj;
        return this.column == tileKey.column && this.row == tileKey.row;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(this.column, this.row);
    }
}
