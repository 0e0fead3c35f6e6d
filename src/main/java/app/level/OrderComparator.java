/*
 * Orders either RoadSegments by length or lists by their first element, with the mode fixed at
 * construction choosing which.
 */
package app.level;

import java.util.Comparator;
import java.util.List;

public final class OrderComparator implements Comparator {
    public final int mode;

    // mode 0 -> compare RoadSegments by length
    // other modes -> compare lists by their first element
    public OrderComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (mode) {
            case 0: {
                RoadMath.RoadSegments a = (RoadMath.RoadSegments) o1;
                RoadMath.RoadSegments b = (RoadMath.RoadSegments) o2;
                // Returns only -1, 0 or 1 on the double lengths, so 2.5 against 3.0 gives -1.
                return a.length < b.length ? -1 : (a.length == b.length ? 0 : 1);
            }
            default: {
                List la = (List) o1;
                List lb = (List) o2;
                // Both lists must be non-empty, or get(0) throws, and their first elements must be
                // comparable with each other.
                Comparable ca = (Comparable) la.get(0);
                Comparable cb = (Comparable) lb.get(0);
                return ca.compareTo(cb);
            }
        }
    }
}
