/*
 * Describes which point marker types to draw for a route's first, middle and last points, each in
 * a static and an animated variant, plus a name, icon and enabled flag. Styles are built either in
 * code or from a JSON map, and findByName looks one up in the shared registry, falling back to a
 * built-in default.
 */
package app.map;

import json.JsonMap;

import java.util.ArrayList;
import java.util.Iterator;

public final class MarkerStyle {
    /**
     * Raw shared list scanned by findByName; it must hold only MarkerStyle objects, since each
     * element is cast without a check.
     */
    public static final ArrayList registry = new ArrayList();
    public final String name;
    public final PointMarkerType firstStatic;
    public final PointMarkerType firstAnimated;
    public final PointMarkerType middleStatic;
    public final PointMarkerType middleAnimated;
    public final PointMarkerType lastStatic;
    public final PointMarkerType lastAnimated;
    public final String icon;
    public final Boolean enabled;

    public MarkerStyle(PointMarkerType firstStatic, PointMarkerType firstAnimated,
               PointMarkerType middleStatic, PointMarkerType middleAnimated,
               PointMarkerType lastStatic, PointMarkerType lastAnimated) {
        this.name = "";
        this.firstStatic = firstStatic;
        this.firstAnimated = firstAnimated;
        this.middleStatic = middleStatic;
        this.middleAnimated = middleAnimated;
        this.lastStatic = lastStatic;
        this.lastAnimated = lastAnimated;
        this.icon = "";
        this.enabled = Boolean.valueOf(true);
    }

    /**
     * Each marker field must hold a name known to PointMarkerType, or fromJsonName throws and the
     * style is not built.
     */
    public MarkerStyle(JsonMap jsonMap) {
        this.name = jsonMap.getString("name");
        this.firstStatic = PointMarkerType.fromJsonName(jsonMap.getString("firstStatic"));
        this.firstAnimated = PointMarkerType.fromJsonName(jsonMap.getString("firstAnimated"));
        this.middleStatic = PointMarkerType.fromJsonName(jsonMap.getString("middleStatic"));
        this.middleAnimated = PointMarkerType.fromJsonName(jsonMap.getString("middleAnimated"));
        this.lastStatic = PointMarkerType.fromJsonName(jsonMap.getString("lastStatic"));
        this.lastAnimated = PointMarkerType.fromJsonName(jsonMap.getString("lastAnimated"));
        this.icon = jsonMap.getString("icon");
        this.enabled = jsonMap.getBoolean("enabled");
    }

    /**
     * Returns the first registered style whose name matches exactly; with no match it returns a
     * new, unregistered default rather than null.
     */
    public static MarkerStyle findByName(String name) {
        Iterator iter = registry.iterator();
        while (iter.hasNext()) {
            MarkerStyle style = (MarkerStyle) iter.next();
            if (style.name.equals(name)) {
                return style;
            }
        }
        return new MarkerStyle(
                PointMarkerType.STATIC_SPHERE_FOR_PLANE, PointMarkerType.NONE,
                PointMarkerType.STATIC_SPHERE_FOR_PLANE, PointMarkerType.NONE,
                PointMarkerType.STATIC_SPHERE_FOR_PLANE, PointMarkerType.ANIMATED_FLAG
        );
    }
}
