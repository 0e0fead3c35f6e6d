/*
 * Square world size in map units, used by the tile grid and layer for extents and clamps.
 */
package app.maps;

import app.geometry.Vec2;

public final class WorldBounds {

    public static final Vec2 WORLD_SIZE = new Vec2(268435456.0f, 268435456.0f);
}
