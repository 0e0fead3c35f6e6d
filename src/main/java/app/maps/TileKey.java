/*
 * Tile coordinate used as a HashMap key: equality and hash depend only on tileX and tileY, so keys
 * built separately for the same tile match.
 */
package app.maps;

import app.geometry.IntPoint;

import java.util.Objects;

public final class TileKey {
    public TileKey() {}
    public TileKey(IntPoint key) {
        tileX = key.x;
        tileY = key.y;
    }

    public int tileX; public int tileY;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TileKey other = (TileKey) o;
        return tileX == other.tileX && tileY == other.tileY;
    }

    @Override
    public final int hashCode() {
        return Objects.hash(tileX, tileY);
    }
}
