/*
 * Marker attribute for libGDX materials with no payload; its registered type alone identifies it,
 * so instances are interchangeable.
 */
package map.style.attribute;

import com.badlogic.gdx.graphics.g3d.Attribute;

/**
 * Маршрут
 * */
public final class RouteObjectAttribute extends Attribute {

    /**
     * Type key registered when the class first loads; copies reuse it.
     */
    public static final long KEY = register("RouteObjectAttribute");

    public RouteObjectAttribute() {
        super(KEY);
    }

    @Override
    public final Attribute copy() {
        return new RouteObjectAttribute();
    }

    @Override
    protected final boolean equals(Attribute object) {
        return object.type == this.type;
    }

    @Override
    public final int compareTo(Attribute object) {
        // Differing types are ordered by key value; same type always compares as 0.
        if (this.type != object.type) {
            return this.type < object.type ? -1 : 1;
        }
        return 0;
    }
}
