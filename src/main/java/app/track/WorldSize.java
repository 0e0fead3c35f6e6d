package app.track;

import geom.DoubleSize;

public final class WorldSize {
    /**
     * At zoom z, a tile's width is this divided by 2^z (2^28 / 2^z).
     */
    public static final DoubleSize WORLD_SIZE = new DoubleSize(268435456.0d, 268435456.0d);
}
