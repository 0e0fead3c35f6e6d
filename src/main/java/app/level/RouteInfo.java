/*
 * Holds a renderer and a list of waypoints, each a distance with a text label.
 */
package app.level;

import java.util.ArrayList;

public final class RouteInfo {
    public bitmaps.RenderEngine renderer;
    public ArrayList<Waypoint> waypoints;

    public static final class Waypoint {
        public double distance ;
        public String label    ;
    }
}
