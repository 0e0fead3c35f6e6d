/*
 * Lists the point marker shapes, each tied to the exact name used for it in JSON style data.
 */
package app.map;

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
     * Scans values in order for a case-sensitive match; an unknown name throws
     * IllegalArgumentException, and a null name ends in a NullPointerException from concat.
     */
    public static PointMarkerType fromJsonName(String name) {
        for (PointMarkerType type : values()) {
            if (type.jsonName.equals(name)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown point marker type: ".concat(name));
    }
}
