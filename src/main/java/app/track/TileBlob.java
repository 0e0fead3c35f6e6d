/*
 * Mutable holder for a tile's column, row, header bytes and payload bytes.
 */
package app.track;

public final class TileBlob {
    public byte[] payload = null;
    public byte[] header = null;
    public int tileX = 0;
    public int tileY = 0;
}
