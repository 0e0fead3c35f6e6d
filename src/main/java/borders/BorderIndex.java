/*
 * Holds the border regions overlapping one grid cell and tests whether a point lies in a region
 * with a given code.
 */
package borders;

import app.geometry.Point2D;

import java.util.ArrayList;

public final class BorderIndex {

    public final ArrayList<BorderRegion> regions = new ArrayList<>();
    public boolean loaded = false;

    public final boolean findRegion(final Point2D point, final String code) {
        if (loaded) {
            // Regions keep the registry's largest-first order, so walking back tests the smallest
            // areas first and stops at the first positive area; only negative-area regions are
            // checked.
            for (int i = regions.size() - 1; i >= 0; i--) {
                BorderRegion region = regions.get(i);
                if (region.area > 0.0) {
                    return false;
                }
                if (region.code.equals(code) && region.containsPoint(point)) {
                    return true;
                }
            }
        }
        return false;
    }
}
