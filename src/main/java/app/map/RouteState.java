/*
 * Holds route entries, a label renderer that may be null, and each stop's label and distance.
 */
package app.map;

import java.util.ArrayList;

public final class RouteState {
    public ArrayList entries;
    public sl.LabelRenderer cursor;

    public static final class Stop {
        public String label;
        public double distance;
    }
}
