package app.level;

import app.route2.Route;

import java.util.ArrayList;

public final class RoadMath {
    public static final class RoadSegments {
        public ArrayList segments;
        public double length;
        public boolean closed;

        public RoadSegments() {}
    }

    // Distance from the point at index to the next one, or to totalLength for the last point
    public static int segmentLength(ArrayList points, int index, int totalLength) {
        Route.Section p = (Route.Section) points.get(index);
        // With offsets 0 and 40 and totalLength 100, the lengths are 40 and 60.
        if (index == points.size() - 1) {
            return totalLength - p.index;
        }
        Route.Section next = (Route.Section) points.get(index + 1);
        return next.index - p.index;
    }
}
