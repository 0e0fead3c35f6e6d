/*
 * Base map layer that turns a route into an ElevationProfile model and keeps the host, a display
 * offset, an enabled flag and two tile grids, outline and fill, that start empty until a subclass
 * replaces them.
 */
package app.maps;

import app.level.SceneBuilder;

import app.route2.ElevationProfile;
import app.route2.Route;

import app.geometry.Vec2;

import java.util.ArrayList;

public class MapLayer {

    public Vec2 offset = new Vec2(0.0f, 0.0f);
    public boolean enabled = true;

    public final ElevationProfile model;
    public SceneBuilder host;

    public TileGrid outlineGrid = new TileGrid();
    public TileGrid fillGrid = new TileGrid();

    public MapLayer(Route route, SceneBuilder host) {
        new ArrayList<>();
        this.host = host;
        model = new ElevationProfile(route);
    }

    public void render() {
        throw null;
    }
}
