/*
 * Shared state for a route tile overlay: the route's LabelLayout, the SceneBuilder, two tile grids
 * that start empty, a pixel offset and an enabled flag. TileOverlayImpl replaces both grids and
 * overrides start.
 */
package app.track;

import java.util.ArrayList;

import app.map.SceneBuilder;
import chart.LabelLayout;
import chart.Route;
import geom.DoubleSize;

public class TileOverlayBase {
    public boolean enabled;
    public TileGrid primaryLayer;
    public TileGrid secondaryLayer;
    public SceneBuilder mapView;
    public DoubleSize offset;
    public final LabelLayout labelLayout;

    public TileOverlayBase(Route route, SceneBuilder mapView) {
        enabled = true;
        primaryLayer = new TileGrid();
        secondaryLayer = new TileGrid();
        new ArrayList();
        offset = new DoubleSize(0.0d, 0.0d);
        this.mapView = mapView;
        this.labelLayout = new LabelLayout(route);
    }

    public void start() {
        throw null;
    }
}
