/*
 * Counts the route points in one segment from the segments' start indexes.
 */
package app.map;

import chart.Route;

import java.util.ArrayList;

public final class SegmentUtils {

    public static final class SegmentData {
        public double totalLength;
        public ArrayList points;
        public boolean closed;
    }

    /**
     * Counts from this segment's start to the next start, or to totalPoints for the last; starts
     * 0, 5 and 12 with 20 points give 5, 7 and 8.
     */
    public static int segmentLength(ArrayList segments, int index, int totalPoints) {
        Route.Segment current = (Route.Segment) segments.get(index);
        boolean isLast = (index == segments.size() - 1);

        int end;
        if (isLast) {
            end = totalPoints - current.startIndex;
        } else {
            end = ((Route.Segment) segments.get(index + 1)).startIndex - current.startIndex;
        }
        return end;
    }
}
