/*
 * libGDX material attribute that carries no data; only its presence under its own registered type
 * matters, so all instances are equal.
 */
package map.style.attribute;

import com.badlogic.gdx.graphics.g3d.Attribute;

/**
 * Размытие
 * */
public final class BlurBelowY0Attribute extends Attribute {

    /**
     * Registered once at class load; every instance shares this type bit.
     */
    public static final long KEY = register("BlurBelowY0Attribute");

    public BlurBelowY0Attribute() {
        super(KEY);
    }

    @Override
    public final Attribute copy() {
        return new BlurBelowY0Attribute();
    }

    @Override
    protected final boolean equals(Attribute object) {
        return object.type == this.type;
    }

    @Override
    public final int compareTo(Attribute object) {
        if (this.type != object.type) {
            // Ordering falls back to the type keys, since no other values exist.
            return this.type < object.type ? -1 : 1;
        }
        return 0;
    }
}
