/*
 * Lists the marker shapes a route point can use, each paired with the exact string that names it
 * in JSON.
 */
package app.level;

public enum PointMarkerType {
    NONE("none"),
    ANIMATED_DOT("animatedDot"),
    ANIMATED_FLAG("animatedFlag"),
    ANIMATED_SPHERE("animatedSphere"),
    ANIMATED_SPHERE_FOR_PLANE("animatedSphereForPlane"),
    ANIMATED_POLE("animatedPole"),
    ANIMATED_DIAMOND("animatedDiamond"),
    STATIC_DOT("staticDot"),
    STATIC_SPHERE("staticSphere"),
    STATIC_SPHERE_FOR_PLANE("staticSphereForPlane"),
    STATIC_POLE("staticPole"),
    STATIC_DIAMOND("staticDiamond");

    public final String jsonName;

    PointMarkerType(String jsonName) {
        this.jsonName = jsonName;
    }

    /**
     * Matching is exact and case-sensitive, and an unmatched name throws instead of returning
     * null.
     */
    public static PointMarkerType fromJsonName(String name) {
        for (PointMarkerType t : values()) {
            if (t.jsonName.equals(name)) return t;
        }
        throw new IllegalArgumentException("Unknown point marker type: ".concat(name));
    }
}
