/*
 * Plans two tile layers over one padded Mercator area around a route: a masked primary TileGrid
 * with tiles near the route at a fine zoom, and an unmasked secondary grid covering the whole area
 * at a coarser zoom chosen from its size. Both use 256-pixel tiles, their clusters are merged into
 * allTiles, and start runs a DispatchRunnable on a new thread.
 */
package app.track;

import java.util.ArrayList;

import app.callbacks.DispatchRunnable;
import app.map.SceneBuilder;
import chart.LabelLayout;
import chart.Route;
import geom.DoubleSize;
import geom.MercatorCoordinate;
import geom.Polyline;

public final class TileOverlayImpl extends TileOverlayBase {
    public final ArrayList allTiles = new ArrayList();
    public MercatorCoordinate origin = new MercatorCoordinate(0.0d, 0.0d);
    public final int tileSize = 256;

    public TileOverlayImpl(Route route, double d, SceneBuilder mapView, boolean z) {
        super(route, mapView);
        LabelLayout labelLayout = this.labelLayout;
        if (labelLayout != null) {
            MercatorCoordinate start = labelLayout.origin.copy();
            DoubleSize span = this.labelLayout.scale.copy();
            // Mercator units per output pixel, at least 0.0001; offset below divides the area by
            // it to get the pixel size.
            double max = Math.max(0.0001d, ((Polyline) this.labelLayout.path.shape).length() / this.labelLayout.score(d));
            double d2 = start.x;
            double d3 = start.y;
            // Pads by 100 pixels' worth on the left, right and bottom and by 200 on top, then
            // keeps the area within [0, maxExtent] vertically. With max 10, origin (5000, 3000)
            // and span 2000×1000, the area is 4000×4000 and offset is 400×400 pixels.
            double d4 = 100.0d * max;
            double d5 = d2 - d4;
            double d6 = d3 - (200.0d * max);
            double d7 = d2 + span.width + d4;
            double d8 = d3 + span.height + d4;
            if (d6 < 0.0d) {
                d6 = 0.0d;
            }
            if (d8 > TileGrid.maxExtent) {
                d8 = TileGrid.maxExtent;
            }
            DoubleSize area = new DoubleSize(d7 - d5, d8 - d6);
            this.origin = new MercatorCoordinate(d5, d6);
            this.offset = new DoubleSize(area.width / max, area.height / max);
            int i = 1;
            double d9 = (max * 360.0d) / WorldSize.WORLD_SIZE.width;
            double d10 = 256 / 5.0d;
            double d11 = 180.0d;
            int i2 = 1;
            // Halves the tile's longitude width 360/2^zoom until a 51.2-pixel stretch covers at
            // least one tile, capping zoom at 18. With max 1000 the stretch spans about 0.0687
            // degrees, which gives zoom 13, a tile width of 32768 units and a tile of 32.768
            // pixels.
            while (!(d10 * d9 >= d11)) {
                d11 /= 2.0d;
                i2++;
                if (i2 == 18) {
                    break;
                }
            }
            double d12 = (d11 / 360.0d) * WorldSize.WORLD_SIZE.width;
            TileGrid.TileParams gridConfig = new TileGrid.TileParams();
            gridConfig.size = this.offset;
            gridConfig.origin = this.origin;
            gridConfig.bounds = area;
            gridConfig.scale = d12 / max;
            gridConfig.pixelSize = d12;
            gridConfig.zoom = i2;
            gridConfig.tilePx = this.tileSize;
            gridConfig.useMask = true;
            this.primaryLayer = new TileGrid(this.labelLayout, gridConfig);
            // Coarse zoom: the larger area side as a fraction of the world width, times 150, is
            // compared with the tile's longitude width; a 4,000,000-unit side gives about 2.24, so
            // zoom 8.
            double max2 = Math.max(area.width, area.height) / WorldSize.WORLD_SIZE.width * 300.0d / (512.0d / this.tileSize);
            double d13 = 180.0d;
            while (!(max2 >= d13)) {
                d13 /= 2.0d;
                i++;
                if (i == 18) {
                    break;
                }
            }
            double d14 = (d13 / 360.0d) * WorldSize.WORLD_SIZE.width;
            TileGrid.TileParams gridConfig2 = new TileGrid.TileParams();
            gridConfig2.size = this.offset;
            gridConfig2.origin = this.origin;
            gridConfig2.bounds = area;
            gridConfig2.scale = d14 / max;
            gridConfig2.pixelSize = d14;
            gridConfig2.zoom = i;
            gridConfig2.tilePx = this.tileSize;
            gridConfig2.useMask = false;
            this.secondaryLayer = new TileGrid(this.labelLayout, gridConfig2);
            this.allTiles.addAll(this.primaryLayer.tiles);
            this.allTiles.addAll(this.secondaryLayer.tiles);
            if (z) {
                start();
            }
        }
    }

    @Override // app.track.TileOverlayBase
    public final void start() {
        new Thread(new DispatchRunnable(this, 2)).start();
    }
}
