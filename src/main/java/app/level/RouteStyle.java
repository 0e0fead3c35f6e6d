/*
 * Describes which marker type a route uses at its first, middle and last points, with a static and
 * an animated variant for each. A style is built either directly from marker types or from a JSON
 * object. findByName searches the shared allStyles list and falls back to a new default style when
 * no name matches.
 */
package app.level;

import java.util.ArrayList;
import json.JsonObject;

public final class RouteStyle {
    /**
     * findByName scans this shared list in order and returns the first style whose name matches.
     */
    public static final ArrayList allStyles = new ArrayList();
    public final String name;
    public final PointMarkerType firstStatic;
    public final PointMarkerType firstAnimated;
    public final PointMarkerType middleStatic;
    public final PointMarkerType middleAnimated;
    public final PointMarkerType lastStatic;
    public final PointMarkerType lastAnimated;
    public final String icon;
    public final Boolean enabled;

    public RouteStyle(PointMarkerType firstStatic, PointMarkerType firstAnimated,
                      PointMarkerType middleStatic, PointMarkerType middleAnimated,
                      PointMarkerType lastStatic, PointMarkerType lastAnimated) {
        // Styles built this way have an empty name and icon and are enabled.
        this.name = "";
        this.firstStatic = firstStatic;
        this.firstAnimated = firstAnimated;
        this.middleStatic = middleStatic;
        this.middleAnimated = middleAnimated;
        this.lastStatic = lastStatic;
        this.lastAnimated = lastAnimated;
        this.icon = "";
        this.enabled = true;
    }

    /**
     * A marker field with an unknown JSON name makes fromJsonName throw, so one bad field fails
     * the whole style.
     */
    public RouteStyle(JsonObject unit) {
        this.name = unit.getString("name");
        this.firstStatic = PointMarkerType.fromJsonName(unit.getString("firstStatic"));
        this.firstAnimated = PointMarkerType.fromJsonName(unit.getString("firstAnimated"));
        this.middleStatic = PointMarkerType.fromJsonName(unit.getString("middleStatic"));
        this.middleAnimated = PointMarkerType.fromJsonName(unit.getString("middleAnimated"));
        this.lastStatic = PointMarkerType.fromJsonName(unit.getString("lastStatic"));
        this.lastAnimated = PointMarkerType.fromJsonName(unit.getString("lastAnimated"));
        this.icon = unit.getString("icon");
        this.enabled = unit.getBoolean("enabled");
    }

    /**
     * If names repeat, the earliest matching style wins, and every miss builds a new default
     * object.
     */
    public static RouteStyle findByName(String name) {
        for (RouteStyle style : (ArrayList<RouteStyle>) allStyles) {
            if (style.name.equals(name)) return style;
        }
        // fallback default style
        return new RouteStyle(
            PointMarkerType.STATIC_SPHERE_FOR_PLANE,
            PointMarkerType.NONE,
            PointMarkerType.STATIC_SPHERE_FOR_PLANE,
            PointMarkerType.NONE,
            PointMarkerType.STATIC_SPHERE_FOR_PLANE,
            PointMarkerType.ANIMATED_FLAG
        );
    }
}
